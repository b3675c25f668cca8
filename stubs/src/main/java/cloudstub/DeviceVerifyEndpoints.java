// Stands in for the cloud service's device operation verification (not reachable here): an SMS
// code sent to the account's contact for a device operation (api/other/smsCode/deviceOp), and the
// device encryption key given for that code (api/device/query/encryptkey), answered from
// CloudState (the key is the device's verification code).
package cloudstub;

import com.google.gson.JsonObject;

final class DeviceVerifyEndpoints {

    /** resultCodes of the api/... answers */
    static final int SESSION_INVALID = 1002;
    static final int CODE_WRONG = 1012;
    static final int DEVICE_NOT_EXIST = 2000;

    private DeviceVerifyEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("POST", "api/other/smsCode/deviceOp", (request, rest) -> deviceOpCode(state, request));
        cloud.route("POST", "api/device/query/encryptkey", (request, rest) -> encryptKey(state, request));
    }

    /** Issues a code for the logged-in account's phone (or e-mail when it has no phone). */
    private static CloudRequest.Reply deviceOpCode(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.legacyError(SESSION_INVALID, "session invalid");
        }
        CloudState.Account account = session.account;
        state.issueVerifyCode(AccountManageEndpoints.codeKey("DEVICE_OP", account));
        boolean email = account.phone == null || account.phone.isEmpty();
        String contact = email ? account.email : account.phone;
        JsonObject body = CloudRequest.legacyBody();
        body.addProperty("fuzzyContact", fuzzy(contact));
        body.addProperty("type", email ? 2 : 1);
        return CloudRequest.legacy(body);
    }

    /** Gives the key of one of the account's devices when the code issued for the operation is sent. */
    private static CloudRequest.Reply encryptKey(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.legacyError(SESSION_INVALID, "session invalid");
        }
        CloudState.Device device = state.device(request.param("deviceSerial"));
        if (device == null || device.getOwner() != session.account) {
            return CloudRequest.legacyError(DEVICE_NOT_EXIST, "device not exist");
        }
        if (!state.useVerifyCode(AccountManageEndpoints.codeKey("DEVICE_OP", session.account), request.param("smsCode"))) {
            return CloudRequest.legacyError(CODE_WRONG, "verification code wrong");
        }
        JsonObject body = CloudRequest.legacyBody();
        body.addProperty("encryptkey", device.validateCode);
        return CloudRequest.legacy(body);
    }

    /** A contact with its middle hidden, e.g. "138****00". */
    private static String fuzzy(String contact) {
        if (contact == null || contact.length() < 5) {
            return contact;
        }
        return contact.substring(0, 3) + "****" + contact.substring(contact.length() - 2);
    }
}
