// Stands in for the cloud service's account management endpoints (not reachable here): the
// nickname change (UserApi.modifyNickName), the region attribution confirmation
// (AccountMgtApi.accountAttributionCommit), and a guest account's upgrade to a formal account by
// a verification code sent to a phone or e-mail (GuestApi.getCheckcode, GuestApi.formalize), and
// the account cancellation (UserApi.checkCanCancellation, requestVerifyCode, deleteUser), and the
// check of a code sent to the account (UserApi.checkVerifyCode, e.g. before a device transfer), answered
// from CloudState.
package cloudstub;

import com.google.gson.JsonObject;

final class AccountManageEndpoints {

    /** meta code of a v3 request with a missing or empty value */
    static final int PARAM_ERROR = 400;
    /** resultCodes of the guest upgrade (api/... answers) */
    static final int CONTACT_EMPTY = 1003;
    static final int CONTACT_TAKEN = 1020;
    static final int CODE_WRONG = 1012;
    static final int NOT_GUEST = 1021;
    static final int SESSION_INVALID = 1002;
    /** v3 meta codes of the cancellation: devices still bound; wrong code (the app adds 100000) */
    static final int DEVICES_BOUND = 20000001;
    static final int V3_CODE_WRONG = 1011;

    private AccountManageEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("PUT", "v3/users/info/nickname", (request, rest) -> nickname(state, request));
        cloud.route("POST", "api/user/attribution/commit", (request, rest) -> attributionCommit(state, request));
        cloud.route("POST", "api/guest/checkcode", (request, rest) -> guestCheckcode(state, request));
        cloud.route("POST", "api/guest/formalize", (request, rest) -> guestFormalize(state, request));
        cloud.route("GET", "v3/userdevices/v1/users/annul", (request, rest) -> cancellationCheck(state, request));
        cloud.route("POST", "v3/sms/login/checkcode", (request, rest) -> accountCheckcode(state, request));
        cloud.route("PUT", "v3/sms/login/checkcode", (request, rest) -> checkAccountCheckcode(state, request));
        cloud.route("DELETE", "v3/users", (request, rest) -> deleteAccount(state, request));
    }

    private static CloudRequest.Reply nickname(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        String nickname = request.param("nickname");
        if (nickname == null || nickname.trim().isEmpty()) {
            return CloudRequest.v3Error(PARAM_ERROR, "nickname is empty");
        }
        session.account.nickname = nickname;
        return CloudRequest.v3(CloudRequest.v3Body());
    }

    private static CloudRequest.Reply attributionCommit(CloudState state, CloudRequest request) {
        if (state.session(request.sessionId()) == null) {
            return CloudRequest.legacyError(SESSION_INVALID, "session invalid");
        }
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    /** Sends (keeps in the state) a code for the contact a guest wants to upgrade with; answers where it went. */
    private static CloudRequest.Reply guestCheckcode(CloudState state, CloudRequest request) {
        String contact = request.param("contact");
        if (contact == null || contact.isEmpty()) {
            return CloudRequest.legacyError(CONTACT_EMPTY, "contact is empty");
        }
        if (state.findAccount(contact) != null) {
            return CloudRequest.legacyError(CONTACT_TAKEN, "contact already used");
        }
        state.issueVerifyCode(contact);
        JsonObject body = CloudRequest.legacyBody();
        JsonObject sentTo = new JsonObject();
        sentTo.addProperty("type", contact.contains("@") ? "EMAIL" : "PHONE");
        sentTo.addProperty("fuzzyContact", fuzzy(contact));
        body.add("contact", sentTo);
        return CloudRequest.legacy(body);
    }

    /**
     * Turns the session's guest account into a formal one: the contact becomes its e-mail (with an
     * '@') or its phone, and the password (MD5) its password.
     */
    private static CloudRequest.Reply guestFormalize(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.legacyError(SESSION_INVALID, "session invalid");
        }
        CloudState.Account account = session.account;
        if (account.passwordMd5 == null || account.email != null || account.phone != null) {
            return CloudRequest.legacyError(NOT_GUEST, "not a guest account");
        }
        String contact = request.param("contact");
        if (!state.useVerifyCode(contact, request.param("checkcode"))) {
            return CloudRequest.legacyError(CODE_WRONG, "verification code wrong");
        }
        if (contact.contains("@")) {
            account.email = contact;
        } else {
            account.phone = contact;
        }
        account.passwordMd5 = request.param("password");
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    /** An account can be cancelled once it owns no devices. */
    private static CloudRequest.Reply cancellationCheck(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        if (!state.devicesOf(session.account).isEmpty()) {
            return CloudRequest.v3Error(DEVICES_BOUND, "devices still bound");
        }
        return CloudRequest.v3(CloudRequest.v3Body());
    }

    /** Sends (keeps in the state) a code for the logged-in account, for the given purpose. */
    private static CloudRequest.Reply accountCheckcode(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Account account = session.account;
        state.issueVerifyCode(codeKey(request.param("bizType"), account));
        boolean email = account.phone == null || account.phone.isEmpty();
        String contact = email ? account.email : account.phone;
        JsonObject body = CloudRequest.v3Body();
        JsonObject info = new JsonObject();
        info.addProperty("type", email ? "EMAIL" : "PHONE");
        info.addProperty("fuzzyContact", fuzzy(contact));
        body.add("contact", info);
        return CloudRequest.v3(body);
    }

    /** Checks a code sent to the logged-in account for bizType (e.g. TRANSFER_DEVICE). */
    private static CloudRequest.Reply checkAccountCheckcode(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        if (!state.useVerifyCode(codeKey(request.param("bizType"), session.account), request.param("checkcode"))) {
            return CloudRequest.v3Error(V3_CODE_WRONG, "verification code wrong");
        }
        return CloudRequest.v3(CloudRequest.v3Body());
    }

    /** Deletes the logged-in account when the code sent for USER_DELETE is given. */
    private static CloudRequest.Reply deleteAccount(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        if (!state.useVerifyCode(codeKey("USER_DELETE", session.account), request.param("checkcode"))) {
            return CloudRequest.v3Error(V3_CODE_WRONG, "verification code wrong");
        }
        state.removeAccount(session.account);
        return CloudRequest.v3(CloudRequest.v3Body());
    }

    /** The key a code for an account is kept under: its purpose and the account's user name. */
    static String codeKey(String bizType, CloudState.Account account) {
        return bizType + ":" + account.userName;
    }

    /** A contact with its middle hidden, e.g. "138****0000". */
    private static String fuzzy(String contact) {
        if (contact == null || contact.length() < 5) {
            return contact;
        }
        return contact.substring(0, 3) + "****" + contact.substring(contact.length() - 2);
    }
}
