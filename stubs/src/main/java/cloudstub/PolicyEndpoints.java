// Stands in for the cloud service's policy endpoints (not reachable here): agreeing to the service
// agreement and privacy policy (PolicyApi.agreePolicy) and moving an account that must be migrated
// (PolicyApi.trans), and the progress of a move to a standalone region (UserApi.getTransPercent),
// answered from CloudState.
package cloudstub;

import com.google.gson.JsonObject;

final class PolicyEndpoints {

    private PolicyEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("POST", "api/user/policy/agree", (request, rest) -> agree(state, request));
        cloud.route("POST", "api/user/policy/trans", (request, rest) -> trans(state, request));
        cloud.route("POST", "api/user/trans/percent", (request, rest) -> transPercent(state, request));
    }

    private static CloudRequest.Reply agree(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.legacyError(AccountManageEndpoints.SESSION_INVALID, "session invalid");
        }
        session.account.policyAgreed = "1".equals(request.param("agree"));
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    /** Moves the account: its next login no longer asks for the migration. */
    private static CloudRequest.Reply trans(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.legacyError(AccountManageEndpoints.SESSION_INVALID, "session invalid");
        }
        session.account.needTrans = false;
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    /** How far the move to a standalone region has gone; at 100 the move is done and logins go on. */
    private static CloudRequest.Reply transPercent(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.legacyError(AccountManageEndpoints.SESSION_INVALID, "session invalid");
        }
        if (session.account.transferPercent >= 100) {
            session.account.transferringToStandaloneRegion = false;
        }
        JsonObject body = CloudRequest.legacyBody();
        body.addProperty("percent", session.account.transferPercent);
        return CloudRequest.legacy(body);
    }
}
