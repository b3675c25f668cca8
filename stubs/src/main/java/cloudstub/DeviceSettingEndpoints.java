// Stands in for the cloud's device-settings endpoints (not reachable here): time zone, language,
// offline notification switch, motion detection sensitivity (the older api/device/... form posts)
// moving a device to another account (DeviceOperateApi checkTransferable/transferDevice), and video
// encryption (DeviceApi.updateDeviceEncrypt turns it on with a password, DeviceOperateApi
// updateDeviceEncryptV3 turns it off with the device's verification code; kept on the device), and
// the alarm light's luminance (DeviceOptionApi.setAlarmLightBrightness); a W2S base station's cameras'
// Wi-Fi signal (DeviceApi.getDeviceChanelNetInfo, from each Camera.wifiSign); whether a device's
// alarms go to LINE (DeviceOptionApi.getLineSwitchStatus/setLineSwitchStatus); a doorbell's chime
// type and ring duration (DeviceApi.getDeviceChimeInfo/setDeviceChimeInfo).
// What is set is kept per device in settings(), and a transfer really changes the device's owner.
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Registering binds each handler to a route of the given CloudServer, so each handler only touches
 * that server's CloudState. Handlers first require a session, then look up the device by serial
 * from the path or a form parameter; a device owned by another account is treated as missing, and
 * several handlers also refuse offline devices. Written values go into the per-device map from
 * settings(), which is keyed by state in a WeakHashMap, while encryption and transfer change
 * fields on the device itself. Chime and LINE reads parse the stored strings as integers, giving 0
 * when nothing was set.
 */
public final class DeviceSettingEndpoints {

    /** The settings set through these endpoints: state -> device serial -> name -> value. */
    private static final Map<CloudState, Map<String, Map<String, String>>> SETTINGS = new WeakHashMap<>();

    private DeviceSettingEndpoints() {
    }

    /** What was set for the device through these endpoints (empty when nothing was). */
    public static synchronized Map<String, String> settings(CloudState state, String serial) {
        return SETTINGS.computeIfAbsent(state, s -> new LinkedHashMap<>())
                .computeIfAbsent(serial, s -> new LinkedHashMap<>());
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("POST", "api/device/timeZone/config", (request, rest) -> set(state, request, "deviceSerial",
                "tzCode", "tzValue", "daylightSaving", "timeFormat"));
        cloud.route("POST", "api/device/configLanguage", (request, rest) -> set(state, request, "subSerial",
                "language"));
        cloud.route("POST", "api/device/notify/switch", (request, rest) -> notifySwitch(state, request));
        cloud.route("POST", "api/device/configAlgorithm", (request, rest) -> configAlgorithm(state, request));
        cloud.route("POST", "api/device/queryAlgorithmConfig", (request, rest) -> queryAlgorithm(state, request));
        cloud.routePrefix("GET", "v3/userdevices/v1/", (request, rest) -> checkTransfer(state, request, rest));
        cloud.routePrefix("PUT", "v3/userdevices/v1/", (request, rest) -> transfer(state, request, rest));
        cloud.route("POST", "api/device/updateEncryptPassword", (request, rest) -> encryptOn(state, request));
        cloud.route("PUT", "v3/devices/encryptedInfo/risk", (request, rest) -> encryptOff(state, request));
        cloud.routePrefix("POST", "v3/alarms/device/alarmLight/", (request, rest) -> alarmLight(state, request, rest));
        cloud.routePrefix("GET", "v3/alarms/device/chime/", (request, rest) -> chime(state, request, rest, false));
        cloud.routePrefix("POST", "v3/alarms/device/chime/", (request, rest) -> chime(state, request, rest, true));
        cloud.routePrefix("GET", "v3/line/v1/alarm/", (request, rest) -> lineAlarm(state, request, rest, false));
        cloud.routePrefix("PUT", "v3/line/v1/alarm/", (request, rest) -> lineAlarm(state, request, rest, true));
        cloud.route("POST", "api/device/channel/net", (request, rest) -> channelNet(state, request));
    }

    /** POST v3/alarms/device/alarmLight/{serial}/{channelNo}: the alarm light's luminance. */
    private static CloudRequest.Reply alarmLight(CloudState state, CloudRequest request, String rest) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(rest.split("/")[0]);
        if (device == null || device.getOwner() != session.account) {
            return CloudRequest.v3Error(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        if (!device.online) {
            return CloudRequest.v3Error(DeviceEndpoints.DEVICE_OFFLINE, "device offline");
        }
        settings(state, device.serial).put("luminance", request.param("luminance"));
        return CloudRequest.v3(CloudRequest.v3Body());
    }

    /**
     * v3/alarms/device/chime/{serial}/{channelNo}: a doorbell's chime, its type (1 mechanical,
     * 2 electronic, 3 none; 0 before it is set) and ring duration; read (GET) or set (POST form).
     */
    private static CloudRequest.Reply chime(CloudState state, CloudRequest request, String rest, boolean set) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(rest.split("/")[0]);
        if (device == null || device.getOwner() != session.account) {
            return CloudRequest.v3Error(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        Map<String, String> settings = settings(state, device.serial);
        JsonObject body = CloudRequest.v3Body();
        if (set) {
            settings.put("chimeType", request.param("type"));
            settings.put("chimeDuration", request.param("duration"));
        } else {
            body.addProperty("type", Integer.parseInt(settings.getOrDefault("chimeType", "0")));
            body.addProperty("duration", Integer.parseInt(settings.getOrDefault("chimeDuration", "0")));
        }
        return CloudRequest.v3(body);
    }

    /**
     * v3/line/v1/alarm/{serial}/switch (GET): whether the device's alarms go to LINE, as
     * deviceBindInfo.status; (PUT) v3/line/v1/alarm/{serial}/{operation}: sets it (1 on, 0 off).
     */
    private static CloudRequest.Reply lineAlarm(CloudState state, CloudRequest request, String rest, boolean set) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        String[] parts = rest.split("/");
        CloudState.Device device = state.device(parts[0]);
        if (device == null || device.getOwner() != session.account) {
            return CloudRequest.v3Error(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        JsonObject body = CloudRequest.v3Body();
        if (set) {
            settings(state, device.serial).put("lineAlarm", parts[1]);
        } else {
            JsonObject bindInfo = new JsonObject();
            bindInfo.addProperty("status", Integer.parseInt(settings(state, device.serial).getOrDefault("lineAlarm", "0")));
            body.add("deviceBindInfo", bindInfo);
        }
        return CloudRequest.v3(body);
    }

    /** Turns video encryption on with newPassword (empty: with the password it had before). */
    private static CloudRequest.Reply encryptOn(CloudState state, CloudRequest request) {
        if (state.session(request.sessionId()) == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = ownDevice(state, request, "deviceSerial");
        if (device == null) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        if (!device.online) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_OFFLINE, "device offline");
        }
        String password = request.param("newPassword");
        if (password != null && !password.isEmpty()) {
            device.encryptPassword = password;
        } else if (device.encryptPassword.isEmpty()) {
            return CloudRequest.legacyError(ENCRYPT_PASSWORD_NOT_SET, "no encryption password");
        }
        device.encrypted = true;
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    /**
     * isEncrypt=0 turns video encryption off; it takes the device's verification code (none given:
     * the code is asked for).
     */
    private static CloudRequest.Reply encryptOff(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = ownDevice(state, request, "deviceSerial");
        if (device == null) {
            return CloudRequest.v3Error(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        if (request.intParam("isEncrypt", 0) != 0) {
            return CloudRequest.v3Error(PARAMETER_ERROR, "encryption is turned on with a password");
        }
        String code = request.param("validateCode");
        if (code == null || code.isEmpty()) {
            return CloudRequest.v3Error(VALIDATE_CODE_NEEDED, "verification code needed");
        }
        if (!device.validateCode.equals(code)) {
            return CloudRequest.v3Error(VALIDATE_CODE_INCORRECT, "verification code is incorrect");
        }
        device.encrypted = false;
        return CloudRequest.v3(CloudRequest.v3Body());
    }

    /** The caller's own device named by the serial parameter, or null. */
    /** The Wi-Fi signal of each camera of a W2S base station. */
    private static CloudRequest.Reply channelNet(CloudState state, CloudRequest request) {
        if (state.session(request.sessionId()) == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = ownDevice(state, request, "subSerial");
        if (device == null) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        if (!device.online) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_OFFLINE, "device offline");
        }
        JsonArray infos = new JsonArray();
        for (CloudState.Camera camera : device.cameras) {
            JsonObject info = new JsonObject();
            info.addProperty("channel", camera.channelNo);
            info.addProperty("wifiSign", camera.wifiSign);
            infos.add(info);
        }
        JsonObject body = CloudRequest.legacyBody();
        body.add("deviceChannelNetInfos", infos);
        return CloudRequest.legacy(body);
    }

    private static CloudState.Device ownDevice(CloudState state, CloudRequest request, String serialParam) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return null;
        }
        CloudState.Device device = state.device(request.param(serialParam));
        return device != null && device.getOwner() == session.account ? device : null;
    }

    private static CloudRequest.Reply set(CloudState state, CloudRequest request, String serialParam, String... names) {
        if (state.session(request.sessionId()) == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = ownDevice(state, request, serialParam);
        if (device == null) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        if (!device.online) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_OFFLINE, "device offline");
        }
        Map<String, String> settings = settings(state, device.serial);
        for (String name : names) {
            String value = request.param(name);
            if (value != null) {
                settings.put(name, value);
            }
        }
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    private static CloudRequest.Reply notifySwitch(CloudState state, CloudRequest request) {
        if (state.session(request.sessionId()) == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = ownDevice(state, request, "subSerial");
        if (device == null) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        settings(state, device.serial).put("notify." + request.param("type"), request.param("enable"));
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    private static CloudRequest.Reply configAlgorithm(CloudState state, CloudRequest request) {
        if (state.session(request.sessionId()) == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = ownDevice(state, request, "subSerial");
        if (device == null) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        if (!device.online) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_OFFLINE, "device offline");
        }
        settings(state, device.serial).put("algorithm." + request.param("type"), request.param("value"));
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    private static CloudRequest.Reply queryAlgorithm(CloudState state, CloudRequest request) {
        if (state.session(request.sessionId()) == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = ownDevice(state, request, "subSerial");
        if (device == null) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        JsonArray configs = new JsonArray();
        for (Map.Entry<String, String> entry : settings(state, device.serial).entrySet()) {
            if (entry.getKey().startsWith("algorithm.")) {
                JsonObject config = new JsonObject();
                config.addProperty("type", entry.getKey().substring("algorithm.".length()));
                config.addProperty("value", entry.getValue());
                configs.add(config);
            }
        }
        JsonObject body = CloudRequest.legacyBody();
        body.add("algorithmConfig", configs);
        return CloudRequest.legacy(body);
    }

    /** GET v3/userdevices/v1/{serial}/trans: may the caller's device go to account? */
    private static CloudRequest.Reply checkTransfer(CloudState state, CloudRequest request, String rest) {
        if (!rest.endsWith("/trans")) {
            return CloudRequest.notFound("GET /v3/userdevices/v1/" + rest);
        }
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(rest.substring(0, rest.length() - "/trans".length()));
        if (device == null || device.getOwner() != session.account) {
            return CloudRequest.v3Error(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        CloudState.Account target = state.findAccount(request.param("account"));
        if (target == null || target == session.account) {
            return CloudRequest.v3Error(ACCOUNT_NOT_EXIST, "account does not exist");
        }
        return CloudRequest.v3(CloudRequest.v3Body());
    }

    /**
     * PUT v3/userdevices/v1/{serial}/trans: with the device's verification code the device moves
     * to account.
     */
    private static CloudRequest.Reply transfer(CloudState state, CloudRequest request, String rest) {
        if (!rest.endsWith("/trans")) {
            return CloudRequest.notFound("PUT /v3/userdevices/v1/" + rest);
        }
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(rest.substring(0, rest.length() - "/trans".length()));
        if (device == null || device.getOwner() != session.account) {
            return CloudRequest.v3Error(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        CloudState.Account target = state.findAccount(request.param("account"));
        if (target == null || target == session.account) {
            return CloudRequest.v3Error(ACCOUNT_NOT_EXIST, "account does not exist");
        }
        if (!device.validateCode.equals(request.param("validateCode"))) {
            return CloudRequest.v3Error(DeviceEndpoints.VALIDATE_CODE_WRONG, "verification code is wrong");
        }
        device.owner = target;
        return CloudRequest.v3(CloudRequest.v3Body());
    }

    /** The account to move a device to is not known. */
    static final int ACCOUNT_NOT_EXIST = 1014;
    /** Encryption turned off without, or with a wrong, verification code (app: 120002, 101011). */
    static final int VALIDATE_CODE_NEEDED = 20002;
    static final int VALIDATE_CODE_INCORRECT = 1011;
    static final int PARAMETER_ERROR = 1001;
    /** Encryption turned on with no password given and none set before. */
    static final int ENCRYPT_PASSWORD_NOT_SET = 5002;
}
