// Stands in for the cloud service's registration, password and terminal endpoints (not reachable
// here), answered from CloudState: a code sent without login to a new account's e-mail or phone,
// or to an account's contact for another purpose (UserApi.requestNotLoginVerifyCodeMt and
// requestNotLoginVerifyCode), and the registration with it (UserApi.registerUserV3); the forgotten-password steps of the app's restful
// client (image code, the code sent for the reset, its check, the reset); the login image code
// (UserApi.getCaptcha); the password change of a logged-in account (api/user/password/modify); the
// temporary user id the account's QR code carries (GuestApi.getTempUserId); the account's trusted
// terminals, listed, bound with the code sent and unbound, and the account's terminal binding
// switched on or off and asked for a terminal (TerminalBindApi), and the login's terminal check. The restful
// client takes an api/... resultCode as the app's error code as it is (101011); the Retrofit
// clients add 100000 to a code (1011).
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class RegisterEndpoints {

    /** v3 meta codes (the app adds 100000): contact already registered; wrong code */
    static final int CONTACT_USED = 1006;
    static final int V3_CODE_WRONG = 1011;
    /** resultCodes of the restful client's api/... answers, as the app reads them */
    static final int CODE_WRONG = 101011;
    static final int USER_NOT_EXIST = 101013;
    static final int PASSWORD_WRONG = 101014;
    static final int SESSION_INVALID = 101002;
    /** v3 meta codes of a login from an untrusted terminal; with too many trusted already */
    static final int NEW_TERMINAL = 6002;
    static final int TOO_MANY_TERMINALS = 1069;
    /** v3 meta code of a login that must come with an image code */
    static final int CAPTCHA_NEEDED = 1015;

    private RegisterEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("POST", "v3/users/checkcode/mt/unlogin", (request, rest) -> unloginCode(state, request));
        cloud.route("POST", "v3/sms/nologin/checkcode", (request, rest) -> unloginCode(state, request));
        cloud.route("POST", "v3/users/regist/v2", (request, rest) -> register(cloud, request));
        cloud.route("POST", "api/other/imageCode", (request, rest) -> imageCode(state, request));
        cloud.route("GET", "v3/captcha", (request, rest) -> captcha(state, request));
        cloud.route("POST", "api/other/smsCode/reset", (request, rest) -> resetCode(state, request));
        cloud.route("POST", "api/user/sms/check", (request, rest) -> checkResetCode(state, request));
        cloud.route("POST", "api/user/password/reset", (request, rest) -> resetPassword(state, request));
        cloud.route("POST", "api/user/password/modify", (request, rest) -> modifyPassword(state, request));
        cloud.route("POST", "api/guest/qrcode/id", (request, rest) -> tempUserId(state, request));
        cloud.route("GET", "api/mobile/share/qrcode/username", (request, rest) -> tempUserName(state, request));
        cloud.route("GET", "v3/terminals", (request, rest) -> terminals(state, request));
        cloud.route("POST", "v3/terminals", (request, rest) -> bindTerminal(state, request));
        cloud.route("DELETE", "v3/terminals", (request, rest) -> deleteTerminals(state, request));
        cloud.route("GET", "v3/terminals/status", (request, rest) -> terminalStatus(state, request));
        cloud.route("PUT", "v3/terminals/status", (request, rest) -> setTerminalStatus(state, request));
    }

    /**
     * Sends (keeps in the state) a code to a contact for a purpose: for a registration to an
     * e-mail or phone no account uses, else to an account's contact (kept under the purpose).
     */
    private static CloudRequest.Reply unloginCode(CloudState state, CloudRequest request) {
        String contact = request.param("from");
        String bizType = request.param("bizType");
        if (contact == null || contact.isEmpty()) {
            return CloudRequest.v3Error(AccountManageEndpoints.PARAM_ERROR, "contact is empty");
        }
        CloudState.Account account = state.findAccount(contact);
        if ("USER_REGISTRATION".equals(bizType)) {
            if (account != null) {
                return CloudRequest.v3Error(CONTACT_USED, "contact already registered");
            }
            state.issueVerifyCode(contact);
        } else if (account == null) {
            return CloudRequest.v3Error(AccountEndpoints.USER_NOT_EXIST, "user does not exist");
        } else {
            state.issueVerifyCode(AccountManageEndpoints.codeKey(bizType, account));
        }
        JsonObject info = new JsonObject();
        info.addProperty("type", contact.contains("@") ? "EMAIL" : "PHONE");
        info.addProperty("fuzzyContact", contact);
        JsonObject body = CloudRequest.v3Body();
        body.add("contact", info);
        body.addProperty("smsToken", CloudState.md5(bizType + ":" + contact));
        return CloudRequest.v3(body);
    }

    /**
     * Creates the account of the e-mail (or the phone, which comes with its area's telephone code)
     * when the code sent to it is given; the password comes as MD5. The new account is logged in.
     */
    private static CloudRequest.Reply register(CloudServer cloud, CloudRequest request) {
        CloudState state = cloud.state;
        String email = request.param("email");
        String phone = request.param("phone");
        boolean byEmail = email != null && !email.isEmpty();
        String contact = byEmail ? email : phone;
        if (contact == null || contact.isEmpty() || request.param("password") == null) {
            return CloudRequest.v3Error(AccountManageEndpoints.PARAM_ERROR, "contact or password is empty");
        }
        if (state.findAccount(contact) != null) {
            return CloudRequest.v3Error(CONTACT_USED, "contact already registered");
        }
        // the token given with the code goes with it
        if (!CloudState.md5("USER_REGISTRATION:" + contact).equals(request.param("smsToken"))
                || !state.useVerifyCode(contact, request.param("smsCode"))) {
            return CloudRequest.v3Error(V3_CODE_WRONG, "verification code wrong");
        }
        int areaId = request.intParam("areaId", 0);
        CloudState.Account account = state.addAccount(contact, null);
        account.passwordMd5 = request.param("password");
        account.areaId = areaId;
        if (byEmail) {
            account.email = email;
        } else {
            CloudState.Area area = state.area(areaId);
            account.phone = area != null && phone.startsWith(area.telephoneCode)
                    ? phone.substring(area.telephoneCode.length()) : phone;
        }
        CloudState.Session session = state.openSession(account);
        JsonObject loginSession = new JsonObject();
        loginSession.addProperty("sessionId", session.sessionId);
        loginSession.addProperty("rfSessionId", session.refreshSessionId);
        JsonObject body = CloudRequest.v3Body();
        body.add("loginSession", loginSession);
        return CloudRequest.v3(body);
    }

    /** A new image code for the index code the app made; the image is blank, the code is kept. */
    private static CloudRequest.Reply imageCode(CloudState state, CloudRequest request) {
        state.issueVerifyCode("IMAGE:" + request.param("indexcode"));
        return blankImage();
    }

    static CloudRequest.Reply blankImage() {
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB), "png", png);
            return CloudRequest.raw("image/png", png.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new image code for a login from the terminal (feature code) asking. */
    private static CloudRequest.Reply captcha(CloudState state, CloudRequest request) {
        state.issueVerifyCode("CAPTCHA:" + request.param("featureCode"));
        return blankImage();
    }

    /** Sends a reset code to the account named (login name, e-mail or phone) once the image code is right. */
    private static CloudRequest.Reply resetCode(CloudState state, CloudRequest request) {
        if (!state.useVerifyCode("IMAGE:" + request.param("indexcode"), request.param("imageCode"))) {
            return CloudRequest.legacyError(CODE_WRONG, "image code wrong");
        }
        CloudState.Account account = state.findAccount(request.param("account"));
        if (account == null) {
            return CloudRequest.legacyError(USER_NOT_EXIST, "user does not exist");
        }
        state.issueVerifyCode(AccountManageEndpoints.codeKey("RESET", account));
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    /** Tells whether the reset code is the one sent; the code stays for the reset itself. */
    private static CloudRequest.Reply checkResetCode(CloudState state, CloudRequest request) {
        CloudState.Account account = state.findAccount(request.param("account"));
        if (account == null) {
            return CloudRequest.legacyError(USER_NOT_EXIST, "user does not exist");
        }
        String issued = state.verifyCode(AccountManageEndpoints.codeKey("RESET", account));
        if (issued == null || !issued.equals(request.param("smsCode"))) {
            return CloudRequest.legacyError(CODE_WRONG, "verification code wrong");
        }
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    /** Sets the account's new password (MD5) with the reset code sent to it. */
    private static CloudRequest.Reply resetPassword(CloudState state, CloudRequest request) {
        CloudState.Account account = state.findAccount(request.param("account"));
        if (account == null) {
            return CloudRequest.legacyError(USER_NOT_EXIST, "user does not exist");
        }
        if (!state.useVerifyCode(AccountManageEndpoints.codeKey("RESET", account), request.param("smsCode"))) {
            return CloudRequest.legacyError(CODE_WRONG, "verification code wrong");
        }
        account.passwordMd5 = request.param("password");
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    /** Changes the logged-in account's password when the old one (MD5) is right. */
    private static CloudRequest.Reply modifyPassword(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.legacyError(SESSION_INVALID, "session invalid");
        }
        if (!CloudState.passwordMatches(session.account, request.param("oldPassword"))) {
            return CloudRequest.legacyError(PASSWORD_WRONG, "old password wrong");
        }
        session.account.passwordMd5 = request.param("newPassword");
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    /** The logged-in account's temporary user id, which its QR code carries for sharing. */
    private static CloudRequest.Reply tempUserId(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.legacyError(AccountManageEndpoints.SESSION_INVALID, "session invalid");
        }
        JsonObject body = CloudRequest.legacyBody();
        body.addProperty("tempId", state.tempUserId(session.account));
        return CloudRequest.legacy(body);
    }

    /** The name of the account a scanned QR code's temporary user id stands for (UserApi.getUserInfoByTempId). */
    private static CloudRequest.Reply tempUserName(CloudState state, CloudRequest request) {
        if (state.session(request.sessionId()) == null) {
            return CloudRequest.legacyError(AccountManageEndpoints.SESSION_INVALID, "session invalid");
        }
        CloudState.Account account = state.accountOfTempUserId(request.param("tempId"));
        if (account == null) {
            return CloudRequest.legacyError(1013, "user does not exist");
        }
        JsonObject body = CloudRequest.legacyBody();
        body.addProperty("userName", account.userName);
        return CloudRequest.legacy(body);
    }

    /** The logged-in account's trusted terminals (TerminalBindApi.getTerminalBind). */
    private static CloudRequest.Reply terminals(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        JsonObject body = CloudRequest.v3Body();
        body.add("terminals", terminalList(session.account));
        return CloudRequest.v3(body);
    }

    /** The account's trusted terminals as TerminalBindDeviceInfo items. */
    private static JsonArray terminalList(CloudState.Account account) {
        JsonArray list = new JsonArray();
        for (CloudState.Terminal terminal : account.terminals) {
            JsonObject item = new JsonObject();
            item.addProperty("sign", terminal.sign);
            item.addProperty("name", terminal.name);
            item.addProperty("type", "Android");
            item.addProperty("signType", "Bind");
            list.add(item);
        }
        return list;
    }

    /** Trusts the asking terminal (featureCode, named cname) with the TERMINAL_BIND code sent to the account. */
    private static CloudRequest.Reply bindTerminal(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        if (!state.useVerifyCode(AccountManageEndpoints.codeKey("TERMINAL_BIND", session.account),
                request.param("checkcode"))) {
            return CloudRequest.v3Error(V3_CODE_WRONG, "verification code wrong");
        }
        state.addTerminal(session.account, request.param("featureCode"), request.param("cname"));
        return CloudRequest.v3(CloudRequest.v3Body());
    }

    /** Unbinds the named terminals (comma-separated signs) from the logged-in account. */
    private static CloudRequest.Reply deleteTerminals(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        String signs = request.param("terminals");
        if (signs == null || signs.isEmpty()) {
            return CloudRequest.v3Error(AccountManageEndpoints.PARAM_ERROR, "no terminal named");
        }
        java.util.List<String> named = java.util.Arrays.asList(signs.split(","));
        session.account.terminals.removeIf(terminal -> named.contains(terminal.sign));
        return CloudRequest.v3(CloudRequest.v3Body());
    }

    /** Whether the asking terminal (featureCode) is trusted and whether terminal binding is on, as "1" or "0". */
    private static CloudRequest.Reply terminalStatus(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        String featureCode = request.param("featureCode");
        JsonObject status = new JsonObject();
        status.addProperty("terminalBinded",
                session.account.terminals.stream().anyMatch(t -> t.sign.equals(featureCode)) ? "1" : "0");
        status.addProperty("terminalOpened", session.account.terminalBinding ? "1" : "0");
        JsonObject body = CloudRequest.v3Body();
        body.add("terminalStatus", status);
        return CloudRequest.v3(body);
    }

    /** Switches the logged-in account's terminal binding on (status 1) or off (0). */
    private static CloudRequest.Reply setTerminalStatus(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        int status = request.intParam("status", -1);
        if (status != 0 && status != 1) {
            return CloudRequest.v3Error(AccountManageEndpoints.PARAM_ERROR, "status must be 0 or 1");
        }
        // switching binding on from a terminal the account does not trust asks to trust it first
        String featureCode = request.param("featureCode");
        if (status == 1 && session.account.terminals.stream().noneMatch(t -> t.sign.equals(featureCode))) {
            return CloudRequest.v3Error(NEW_TERMINAL, "terminal not trusted");
        }
        session.account.terminalBinding = status == 1;
        return CloudRequest.v3(CloudRequest.v3Body());
    }

    /**
     * With terminal binding on, a login from a terminal the account does not trust is refused until
     * it comes with the TERMINAL_BIND code sent to the account; then the terminal is trusted. When
     * the account already trusts as many as it may, the login without the code is refused with the
     * trusted terminals, and the one with the code goes on untrusted (the app unbinds some with its
     * session). Null lets the login go on.
     */
    static CloudRequest.Reply terminalCheck(CloudState state, CloudState.Account account, CloudRequest request) {
        String featureCode = request.param("featureCode");
        if (!account.terminalBinding || account.terminals.stream().anyMatch(t -> t.sign.equals(featureCode))) {
            return null;
        }
        boolean email = account.phone == null || account.phone.isEmpty();
        JsonObject contact = new JsonObject();
        contact.addProperty("type", email ? "EMAIL" : "PHONE");
        contact.addProperty("fuzzyContact", email ? account.email : account.phone);
        boolean full = account.terminals.size() >= account.maxTerminals;
        if (!"TERMINAL_BIND".equals(request.param("bizType")) || !state.useVerifyCode(
                AccountManageEndpoints.codeKey("TERMINAL_BIND", account), request.param("smsCode"))) {
            if (!full) {
                JsonObject body = CloudRequest.v3Body(NEW_TERMINAL, "terminal not trusted");
                body.add("contact", contact);
                return new CloudRequest.Reply(200, body);
            }
            JsonObject terminals = new JsonObject();
            terminals.add("terminalList", terminalList(account));
            JsonObject body = CloudRequest.v3Body(TOO_MANY_TERMINALS, "too many terminals");
            body.add("contact", contact);
            body.add("terminalObject", terminals);
            return new CloudRequest.Reply(200, body);
        }
        if (full) {
            return null;
        }
        state.addTerminal(account, featureCode, request.param("cuName"));
        return null;
    }
}
