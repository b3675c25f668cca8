// Stands in for the cloud service's policy endpoints (not reachable here): agreeing to the service
// agreement and privacy policy (PolicyApi.agreePolicy) and moving an account that must be migrated
// (PolicyApi.trans), answered from CloudState.
package cloudstub;

final class PolicyEndpoints {

    private PolicyEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("POST", "api/user/policy/agree", (request, rest) -> agree(state, request));
        cloud.route("POST", "api/user/policy/trans", (request, rest) -> trans(state, request));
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
}
