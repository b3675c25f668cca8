// Stands in for the cloud service's area, configuration and account endpoints (not reachable
// here): the area list and area domains (GetDomainApi), gray and system configuration
// (UserApi.fetchUserConfig, ConfigApi), the guest switch and guest registration (GuestApi), and login, session
// refresh, user info and logout (UserApi), answered from CloudState.
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class AccountEndpoints {

    /** meta codes the app maps (server code + 100000): 101013, 101014, 1100003. */
    static final int USER_NOT_EXIST = 1013;
    static final int PASSWORD_WRONG = 1014;
    static final int REFRESH_SESSION_INVALID = 100003;
    /** resultCode for a domain asked for an area this cloud does not serve. */
    static final int AREA_NOT_SERVED = 1;
    /** resultCode for a guest registration while guest accounts are switched off. */
    static final int GUEST_NOT_ALLOWED = 2;

    private AccountEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("POST", "api/area/list", (request, rest) -> areaList(state));
        cloud.route("POST", "api/server/domain", (request, rest) -> serverDomain(cloud, request));
        cloud.route("POST", "api/user/fetchConfig", (request, rest) -> userConfig(state, request));
        cloud.route("POST", "api/guest/enable", (request, rest) -> guestEnable(state));
        cloud.route("POST", "api/guest/regist", (request, rest) -> guestRegister(state, request));
        cloud.route("GET", "v3/configurations/gray/info", (request, rest) -> grayConfig(state, request));
        cloud.route("GET", "v3/configurations/system/info", (request, rest) -> systemConfig(state, request));
        cloud.route("POST", "v3/users/login/v2", (request, rest) -> login(cloud, request));
        cloud.route("POST", "v3/users/login/v5", (request, rest) -> login(cloud, request));
        cloud.route("PUT", "v3/apigateway/login", (request, rest) -> refresh(state, request));
        cloud.route("GET", "v3/users/info", (request, rest) -> userInfo(state, request));
        cloud.route("DELETE", "v3/users/logout/v2", (request, rest) -> logout(state, request));
    }

    private static CloudRequest.Reply areaList(CloudState state) {
        JsonArray areas = new JsonArray();
        for (CloudState.Area area : state.areas()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", area.id);
            item.addProperty("name", area.name);
            item.addProperty("telephoneCode", area.telephoneCode);
            areas.add(item);
        }
        JsonObject body = CloudRequest.legacyBody();
        body.add("areas", areas);
        return CloudRequest.legacy(body);
    }

    /** The domain of an area (the app sends the area id as "type"): this server. */
    private static CloudRequest.Reply serverDomain(CloudServer cloud, CloudRequest request) {
        if (cloud.state.area(request.intParam("type", -1)) == null) {
            return CloudRequest.legacyError(AREA_NOT_SERVED, "area not served");
        }
        JsonObject body = CloudRequest.legacyBody();
        body.addProperty("domain", cloud.address());
        body.addProperty("httpDomain", cloud.address());
        return CloudRequest.legacy(body);
    }

    private static CloudRequest.Reply userConfig(CloudState state, CloudRequest request) {
        int type = request.intParam("grayType", -1);
        JsonObject config = new JsonObject();
        Integer value = state.grayConfig(type);
        if (value != null) {
            config.addProperty(Integer.toString(type), value);
        }
        JsonObject body = CloudRequest.legacyBody();
        body.add("config", config);
        return CloudRequest.legacy(body);
    }

    private static CloudRequest.Reply guestRegister(CloudState state, CloudRequest request) {
        String password = request.param("password");
        if (!state.isGuestEnabled() || password == null || password.isEmpty()) {
            return CloudRequest.legacyError(GUEST_NOT_ALLOWED, "guest accounts are not offered");
        }
        CloudState.Account guest = state.addGuest(password);
        JsonObject body = CloudRequest.legacyBody();
        body.addProperty("userName", guest.userName);
        return CloudRequest.legacy(body);
    }

    private static CloudRequest.Reply guestEnable(CloudState state) {
        JsonObject body = CloudRequest.legacyBody();
        body.addProperty("guest", state.isGuestEnabled());
        return CloudRequest.legacy(body);
    }

    /** grayTypes: comma-separated type numbers; only the types set in the state are answered. */
    private static CloudRequest.Reply grayConfig(CloudState state, CloudRequest request) {
        JsonObject infos = new JsonObject();
        String types = request.param("grayTypes");
        if (types != null) {
            for (String type : types.split(",")) {
                try {
                    Integer value = state.grayConfig(Integer.parseInt(type.trim()));
                    if (value != null) {
                        JsonObject info = new JsonObject();
                        info.addProperty("switchStatus", Integer.toString(value));
                        infos.add(type.trim(), info);
                    }
                } catch (NumberFormatException ignored) {
                    // not a type number: nothing to answer for it
                }
            }
        }
        JsonObject body = CloudRequest.v3Body();
        body.add("grayConfigInfos", infos);
        return CloudRequest.v3(body);
    }

    private static CloudRequest.Reply systemConfig(CloudState state, CloudRequest request) {
        if (state.session(request.sessionId()) == null) {
            return CloudRequest.unauthorized();
        }
        JsonObject info = new JsonObject();
        for (Map.Entry<String, String> field : state.systemConfig().entrySet()) {
            info.addProperty(field.getKey(), field.getValue());
        }
        JsonObject body = CloudRequest.v3Body();
        body.add("systemConfigInfo", info);
        return CloudRequest.v3(body);
    }

    private static CloudRequest.Reply login(CloudServer cloud, CloudRequest request) {
        CloudState state = cloud.state;
        CloudState.Account account = state.findAccount(request.param("account"));
        if (account == null) {
            return CloudRequest.v3Error(USER_NOT_EXIST, "user does not exist");
        }
        if (account.captchaRequired && !state.useVerifyCode(
                "CAPTCHA:" + request.param("featureCode"), request.param("imageCode"))) {
            return CloudRequest.v3Error(RegisterEndpoints.CAPTCHA_NEEDED, "image code needed");
        }
        if (!CloudState.passwordMatches(account, request.param("password"))) {
            return CloudRequest.v3Error(PASSWORD_WRONG, "password wrong");
        }
        account.captchaRequired = false;
        CloudRequest.Reply terminalRefused = RegisterEndpoints.terminalCheck(state, account, request);
        if (terminalRefused != null) {
            return terminalRefused;
        }
        CloudState.Session session = state.openSession(account);

        JsonObject loginSession = new JsonObject();
        loginSession.addProperty("sessionId", session.sessionId);
        loginSession.addProperty("rfSessionId", session.refreshSessionId);

        JsonObject loginArea = new JsonObject();
        loginArea.addProperty("areaId", account.areaId);
        CloudState.Area area = state.area(account.areaId);
        if (area != null) {
            loginArea.addProperty("areaName", area.name);
        }
        loginArea.addProperty("apiDomain", cloud.address());
        loginArea.addProperty("webDomain", cloud.address());

        JsonObject body = CloudRequest.v3Body();
        body.add("loginUser", loginUser(account));
        body.add("loginSession", loginSession);
        body.add("loginArea", loginArea);
        return CloudRequest.v3(body);
    }

    private static CloudRequest.Reply refresh(CloudState state, CloudRequest request) {
        CloudState.Session session = state.refresh(request.param("refreshSessionId"));
        if (session == null) {
            return CloudRequest.v3Error(REFRESH_SESSION_INVALID, "refresh session invalid");
        }
        JsonObject sessionInfo = new JsonObject();
        sessionInfo.addProperty("sessionId", session.sessionId);
        sessionInfo.addProperty("refreshSessionId", session.refreshSessionId);
        JsonObject body = CloudRequest.v3Body();
        body.add("sessionInfo", sessionInfo);
        return CloudRequest.v3(body);
    }

    private static CloudRequest.Reply userInfo(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        JsonObject body = CloudRequest.v3Body();
        body.add("userInfo", loginUser(session.account));
        return CloudRequest.v3(body);
    }

    private static CloudRequest.Reply logout(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        state.closeSession(session);
        return CloudRequest.v3(CloudRequest.v3Body());
    }

    private static JsonObject loginUser(CloudState.Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", account.userId);
        user.addProperty("username", account.userName);
        user.addProperty("email", account.email);
        user.addProperty("phone", account.phone);
        user.addProperty("areaId", account.areaId);
        user.addProperty("homeTitle", account.nickname);
        user.addProperty("needTrans", account.needTrans);
        user.addProperty("transferringToStandaloneRegion", account.transferringToStandaloneRegion);
        return user;
    }
}
