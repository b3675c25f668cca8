// Stands in for the cloud service's device password reset by QR code (not reachable here): the app
// sends the reset QR code a device shows (v3/devconfig/pwd/reset, DeviceApi.getDevConfigPwdResetCode)
// and gets the verify code to enter on that device. Answered from CloudState: the device showing
// that QR code (Device.resetQr) must be online; the code is issued for its serial (verifyCode(serial)).
// A first-generation code (BgAA...) goes to api/device/pwd/reset (DeviceApi.resetDevicePwd) instead:
// the code is then sent to the account by mail, so the answer is only success or the error.
// A newer device's code (GolbOB...) goes to v3/devconfig/v2/pwd/reset, sent under the GolbOA prefix
// (QrResetDevicePwdBiz.handleScanResult rewrites it), and is answered as the first route.
package cloudstub;

import com.google.gson.JsonObject;

final class ResetPwdEndpoints {

    private ResetPwdEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("GET", "v3/devconfig/pwd/reset", (request, rest) -> resetCode(state, request, request.param("source")));
        cloud.route("GET", "v3/devconfig/v2/pwd/reset", (request, rest) -> resetCode(state, request,
                request.param("source") == null ? null : request.param("source").replaceFirst("^GolbOA", "GolbOB")));
        cloud.route("PUT", "api/device/pwd/reset", (request, rest) -> mailResetCode(state, request));
    }

    private static CloudRequest.Reply mailResetCode(CloudState state, CloudRequest request) {
        if (state.session(request.sessionId()) == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.deviceShowingResetQr(request.param("source"));
        if (device == null) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        if (!device.online) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_OFFLINE, "device offline");
        }
        state.issueVerifyCode(device.serial);
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    private static CloudRequest.Reply resetCode(CloudState state, CloudRequest request, String qr) {
        if (state.session(request.sessionId()) == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.deviceShowingResetQr(qr);
        if (device == null) {
            return CloudRequest.v3Error(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        if (!device.online) {
            return CloudRequest.v3Error(DeviceEndpoints.DEVICE_OFFLINE, "device offline");
        }
        JsonObject body = CloudRequest.v3Body();
        body.addProperty("code", state.issueVerifyCode(device.serial));
        return CloudRequest.v3(body);
    }
}
