// Stands in for the cloud service's device endpoints (not reachable here): the account's device
// and camera list and one device of it (com.ys.devicemgr's DeviceApi), search, add and delete
// by serial (DeviceOperateApi), and the device configuration kept in the cloud: device and camera
// names (DeviceApi.batchUpdateName), a camera's picture quality (DeviceApi.updateVideoLevel; listed
// with the qualities it offers), whether a camera is shown (DeviceApi.setCameraVisible) and HiDDNS
// (DeviceOperateApi.setDeviceHiddns; the domain of a device shared with the account,
// DeviceOperateApi.setShareDeviceHiddns). Answered from CloudState: a device added is listed
// after, a name, shown camera or HiDDNS set is in the next list; the
// STATUS filter gives each device's encryption, the settings of DeviceSettingEndpoints, a door's
// state and the upgrade state of UpgradeEndpoints; STATUS_EXT whether a newer firmware is offered;
// CONNECTION the public address of a device that has one. A device bound to another account is
// unbound with a picture code (DeviceUnbindApi). A device another account shared to the account is listed with its
// share info (isShared 2, the owner).
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

final class DeviceEndpoints {

    /** meta codes the app maps (server code + 100000): 102000, 102003, 102031, 105000-105002. */
    static final int DEVICE_NOT_EXIST = 2000;
    static final int DEVICE_OFFLINE = 2003;
    static final int DEVICE_NOT_REGISTERED = 2031;
    static final int ADDED_BY_SELF = 5000;
    static final int ADDED_BY_OTHER = 5001;
    static final int VALIDATE_CODE_WRONG = 5002;
    static final int PARAM_ERROR = 1001;

    private static final String[] QUALITY_NAMES = {"Fluent", "Standard", "HD", "Super HD"};

    private DeviceEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("GET", "v3/devicemgr/devices", (request, rest) -> deviceList(state, request));
        cloud.routePrefix("GET", "v3/devicemgr/devices/", (request, serial) -> oneDevice(state, request, serial));
        cloud.route("GET", "v3/userdevices/v2/devices", (request, rest) -> search(state, request));
        cloud.route("GET", "v3/userdevices/v3/devices", (request, rest) -> search(state, request));
        cloud.route("POST", "v3/userdevices/v2/devices", (request, rest) -> add(state, request));
        cloud.route("POST", "v3/userdevices/v3/devices", (request, rest) -> add(state, request));
        cloud.route("DELETE", "v3/userdevices/v2/devices", (request, rest) -> delete(state, request));
        cloud.route("POST", "api/device/batch/updateName", (request, rest) -> updateNames(state, request));
        cloud.route("POST", "api/camera/updateVideoLevel", (request, rest) -> updateVideoLevel(state, request));
        cloud.route("POST", "api/camera/visible", (request, rest) -> setCameraVisible(state, request));
        cloud.route("POST", "api/device/queryMotionDetectArea", (request, rest) -> motionArea(state, request, false));
        cloud.route("POST", "api/device/configMotionDetectArea", (request, rest) -> motionArea(state, request, true));
        cloud.route("PUT", "v3/userdevices/v1/hiddns", (request, rest) -> setHiddns(state, request));
        cloud.route("PUT", "v3/share/device/hiddns", (request, rest) -> setShareHiddns(state, request));
        cloud.route("POST", "device/unbind/verifyCode", (request, rest) -> unbindCode(cloud, request));
        cloud.route("GET", "device/unbind/verifyCode/image", (request, rest) -> RegisterEndpoints.blankImage());
        cloud.route("POST", "api/device/unbind/byother", (request, rest) -> unbindByOther(state, request));
    }

    /**
     * One page of the account's devices with their cameras: limit devices a page, page the page
     * number (from 0). filter names the extra infos asked for (DeviceFilter names joined by
     * commas); of these the cloud keeps HIDDNS.
     */
    private static CloudRequest.Reply deviceList(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        List<CloudState.Device> devices = state.devicesOf(session.account);
        devices.addAll(session.account.sharedDevices);
        int limit = Math.max(1, request.intParam("limit", 8));
        int page = Math.max(0, request.intParam("page", 0));
        int from = Math.min(devices.size(), page * limit);
        int to = Math.min(devices.size(), from + limit);

        JsonObject body = listBody(state, devices.subList(from, to), request.param("filter"));
        markShared(body, session.account);
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("offset", from);
        pageInfo.addProperty("limit", limit);
        pageInfo.addProperty("totalResults", devices.size());
        pageInfo.addProperty("hasNext", to < devices.size());
        body.add("page", pageInfo);
        return CloudRequest.v3(body);
    }

    /** One device of the account, in the list's format. */
    private static CloudRequest.Reply oneDevice(CloudState state, CloudRequest request, String serial) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(serial);
        if (device == null || device.getOwner() != session.account && !session.account.sharedDevices.contains(device)) {
            return CloudRequest.v3Error(DEVICE_NOT_EXIST, "device does not exist");
        }
        JsonObject body = listBody(state, Arrays.asList(device), request.param("filter"));
        markShared(body, session.account);
        return CloudRequest.v3(body);
    }

    /** Marks the listed devices that other accounts shared to the account (isShared 2) with their owner. */
    private static void markShared(JsonObject body, CloudState.Account account) {
        for (JsonElement entry : body.getAsJsonArray("deviceInfos")) {
            for (CloudState.Device shared : account.sharedDevices) {
                if (shared.serial.equals(entry.getAsJsonObject().get("deviceSerial").getAsString())) {
                    JsonObject share = new JsonObject();
                    share.addProperty("isShared", 2);
                    share.addProperty("inviterName", shared.getOwner().userName);
                    entry.getAsJsonObject().add("deviceShareInfo", share);
                }
            }
        }
    }

    private static JsonObject listBody(CloudState state, List<CloudState.Device> devices, String filter) {
        boolean withHiddns = filter != null && Arrays.asList(filter.split(",")).contains("HIDDNS");
        boolean withStatus = filter != null && Arrays.asList(filter.split(",")).contains("STATUS");
        boolean withStatusExt = filter != null && Arrays.asList(filter.split(",")).contains("STATUS_EXT");
        boolean withConnection = filter != null && Arrays.asList(filter.split(",")).contains("CONNECTION");
        JsonObject connectionInfos = new JsonObject();
        JsonObject statusInfos = new JsonObject();
        JsonObject statusExtInfos = new JsonObject();
        JsonArray deviceInfos = new JsonArray();
        JsonArray cameraInfos = new JsonArray();
        JsonObject hiddnsInfos = new JsonObject();
        for (CloudState.Device device : devices) {
            UpgradeEndpoints.current(state, device); // a finished upgrade gives the version listed
            JsonObject info = new JsonObject();
            info.addProperty("deviceSerial", device.serial);
            info.addProperty("name", device.name);
            info.addProperty("fullSerial", device.serial);
            info.addProperty("version", device.version);
            info.addProperty("supportExt", device.supportExt);
            info.addProperty("status", device.online ? 1 : 0);
            info.addProperty("userDeviceCreateTime", device.addTime);
            info.addProperty("deviceType", device.model);
            info.addProperty("customType", device.model);
            info.addProperty("deviceCategory", device.category);
            info.addProperty("deviceSubCategory", device.subCategory);
            info.addProperty("channelNumber", device.cameras.size());
            info.addProperty("deviceDomain", device.domain);
            info.addProperty("casIp", device.casIp);
            info.addProperty("casPort", device.casPort);
            deviceInfos.add(info);
            if (withStatus) {
                statusInfos.add(device.serial, statusInfo(state, device));
            }
            if (withStatusExt) {
                statusExtInfos.add(device.serial, UpgradeEndpoints.statusExt(state, device));
            }
            if (withConnection && device.netIp != null) {
                JsonObject connection = new JsonObject();
                connection.addProperty("netIp", device.netIp);
                connectionInfos.add(device.serial, connection);
            }

            for (CloudState.Camera camera : device.cameras) {
                JsonObject channel = new JsonObject();
                channel.addProperty("signalStatus", camera.online ? 1 : 0);
                channel.addProperty("powerStatus", camera.powerStatus);
                JsonObject cameraInfo = new JsonObject();
                cameraInfo.addProperty("cameraId", camera.cameraId);
                cameraInfo.addProperty("cameraName", camera.name);
                cameraInfo.addProperty("deviceSerial", device.serial);
                cameraInfo.addProperty("channelNo", camera.channelNo);
                cameraInfo.addProperty("isShow", camera.shown ? 1 : 0);
                if (!camera.videoLevels.isEmpty()) {
                    JsonArray qualities = new JsonArray();
                    for (int level : camera.videoLevels) {
                        JsonObject quality = new JsonObject();
                        quality.addProperty("videoLevel", level);
                        quality.addProperty("videoQualityName", QUALITY_NAMES[level]);
                        // high and super definition come over the main stream (1), the others over the sub stream (2)
                        quality.addProperty("streamType", level >= 2 ? 1 : 2);
                        qualities.add(quality);
                    }
                    cameraInfo.add("videoQualityInfos", qualities);
                    cameraInfo.addProperty("videoLevel", camera.videoLevel);
                    cameraInfo.addProperty("streamType", camera.videoLevel >= 2 ? 1 : 2);
                }
                cameraInfo.add("deviceChannelInfo", channel);
                cameraInfos.add(cameraInfo);
            }

            if (withHiddns) {
                JsonObject hiddns = new JsonObject();
                hiddns.addProperty("deviceSerial", device.serial);
                hiddns.addProperty("upnpMappingMode", device.upnpMappingMode);
                hiddns.addProperty("hiddnsCmdPort", device.hiddnsCmdPort);
                hiddns.addProperty("hiddnsHttpPort", device.hiddnsHttpPort);
                hiddns.addProperty("mappingHiddnsCmdPort", device.mappingHiddnsCmdPort);
                hiddns.addProperty("mappingHiddnsHttpPort", device.mappingHiddnsHttpPort);
                hiddnsInfos.add(device.serial, hiddns);
            }
        }
        JsonObject body = CloudRequest.v3Body();
        body.add("deviceInfos", deviceInfos);
        body.add("cameraInfos", cameraInfos);
        if (withHiddns) {
            body.add("hiddnsInfos", hiddnsInfos);
        }
        if (withStatus) {
            body.add("statusInfos", statusInfos);
        }
        if (withStatusExt) {
            body.add("statusExtInfos", statusExtInfos);
        }
        if (withConnection) {
            body.add("connectionInfos", connectionInfos);
        }
        return body;
    }

    /**
     * The device's status (STATUS filter): its video encryption, and the time zone, date format,
     * language and alarm light set through DeviceSettingEndpoints, how long an older panel keeps alarming,
     * and a door station's door (IsapiEndpoints.doorStatus).
     */
    private static JsonObject statusInfo(CloudState state, CloudState.Device device) {
        JsonObject status = new JsonObject();
        status.addProperty("isEncrypt", device.encrypted ? 1 : 0);
        if (!device.encryptPassword.isEmpty()) {
            status.addProperty("encryptPwd", CloudState.md5(CloudState.md5(device.encryptPassword)));
        }
        java.util.Map<String, String> settings = DeviceSettingEndpoints.settings(state, device.serial);
        JsonObject optionals = new JsonObject();
        if (settings.containsKey("tzCode")) {
            optionals.addProperty("tzCode", Integer.parseInt(settings.get("tzCode")));
            optionals.addProperty("timeZone", settings.get("tzValue"));
        }
        if (settings.containsKey("daylightSaving")) {
            optionals.addProperty("daylightSavingTime", Integer.parseInt(settings.get("daylightSaving")));
        }
        if (settings.containsKey("timeFormat")) {
            optionals.addProperty("timeFormat", Integer.parseInt(settings.get("timeFormat")));
        }
        if (settings.containsKey("language")) {
            optionals.addProperty("language", settings.get("language"));
        }
        if (settings.containsKey("luminance")) {
            optionals.addProperty("Alarm_Light", "{\"luminance\":" + settings.get("luminance") + "}");
        }
        if (device.isapi.containsKey(PanelTransmit.WARN_TONE_DELAY)) {
            optionals.addProperty("warnToneDelayTime", Integer.parseInt(device.isapi.get(PanelTransmit.WARN_TONE_DELAY)));
        }
        IsapiEndpoints.doorStatus(device, optionals);
        status.add("optionals", optionals);
        UpgradeEndpoints.status(state, device, status);
        return status;
    }

    /**
     * A device looked up by serial before adding: found and free; found and already this
     * account's, or another's; found but not online with the cloud (to be set up first); or none.
     */
    private static CloudRequest.Reply search(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(request.param("deviceSerial"));
        if (device == null) {
            return CloudRequest.v3Error(DEVICE_NOT_EXIST, "device does not exist");
        }
        if (device.getOwner() != null && device.getOwner() != session.account) {
            return CloudRequest.v3Error(ADDED_BY_OTHER, "device added by another account");
        }
        JsonObject info = new JsonObject();
        info.addProperty("subSerial", device.serial);
        info.addProperty("fullSerial", device.serial);
        info.addProperty("displayName", device.name);
        info.addProperty("model", device.model);
        info.addProperty("deviceCategory", device.category);
        info.addProperty("deviceSubCategory", device.subCategory);
        info.addProperty("version", device.version);
        info.addProperty("releaseVersion", device.version);
        info.addProperty("supportExt", device.supportExt);
        info.addProperty("availableChannelCount", device.cameras.size());
        info.addProperty("status", device.online ? 1 : 0);
        JsonObject body;
        if (device.getOwner() == session.account) {
            body = CloudRequest.v3Body(ADDED_BY_SELF, "device already added");
        } else if (!device.online) {
            body = CloudRequest.v3Body(DEVICE_NOT_REGISTERED, "device not online with the cloud");
        } else {
            body = CloudRequest.v3Body();
        }
        body.add("searchDeviceInfo", info);
        return CloudRequest.v3(body);
    }

    private static CloudRequest.Reply add(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(request.param("deviceSerial"));
        if (device == null) {
            return CloudRequest.v3Error(DEVICE_NOT_EXIST, "device does not exist");
        }
        if (device.getOwner() == session.account) {
            return CloudRequest.v3Error(ADDED_BY_SELF, "device already added");
        }
        if (device.getOwner() != null) {
            return CloudRequest.v3Error(ADDED_BY_OTHER, "device added by another account");
        }
        if (!device.online) {
            return CloudRequest.v3Error(DEVICE_OFFLINE, "device offline");
        }
        if (!device.validateCode.equals(request.param("validateCode"))) {
            return CloudRequest.v3Error(VALIDATE_CODE_WRONG, "verification code wrong");
        }
        state.bind(device, session.account);
        return CloudRequest.v3(CloudRequest.v3Body());
    }

    private static CloudRequest.Reply delete(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(request.param("deviceSerial"));
        if (device == null || device.getOwner() != session.account) {
            return CloudRequest.v3Error(DEVICE_NOT_EXIST, "device does not exist");
        }
        state.unbind(device);
        return CloudRequest.v3(CloudRequest.v3Body());
    }

    /**
     * A new picture code for unbinding a device from another account (DeviceUnbindApi), kept for
     * the asking account; the answer gives the address of its (blank) picture.
     */
    private static CloudRequest.Reply unbindCode(CloudServer cloud, CloudRequest request) {
        CloudState.Session session = cloud.state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        cloud.state.issueVerifyCode("UNBIND:" + session.account.userName);
        JsonObject body = CloudRequest.legacyBody();
        body.addProperty("imageUrl", cloud.url() + "device/unbind/verifyCode/image");
        return CloudRequest.legacy(body);
    }

    /**
     * Unbinds a device from the account it is bound to, for an account that shows the picture
     * code last issued to it (capcha); resultCodes as the app reads them less 100000.
     */
    private static CloudRequest.Reply unbindByOther(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        if (!state.useVerifyCode("UNBIND:" + session.account.userName, request.param("capcha"))) {
            return CloudRequest.legacyError(RegisterEndpoints.V3_CODE_WRONG, "picture code wrong");
        }
        CloudState.Device device = state.device(request.param("deviceSerialNo"));
        if (device == null) {
            return CloudRequest.legacyError(DEVICE_NOT_EXIST, "device does not exist");
        }
        state.unbind(device);
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    /**
     * Renames a device of the account (or shared with it, whose channel names its page edits) and,
     * optionally, its cameras: channelNames holds
     * "channelNo#name" entries joined by commas, e.g. "1#Door,2#Yard".
     */
    private static CloudRequest.Reply updateNames(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(request.param("deviceSerialNo"));
        if (device == null || (device.getOwner() != session.account && !session.account.sharedDevices.contains(device))) {
            return CloudRequest.legacyError(DEVICE_NOT_EXIST, "device does not exist");
        }
        String name = request.param("name");
        if (name != null && !name.isEmpty()) {
            device.name = name;
        }
        String channelNames = request.param("channelNames");
        if (channelNames != null && !channelNames.isEmpty()) {
            for (String entry : channelNames.split(",")) {
                int hash = entry.indexOf('#');
                if (hash <= 0) {
                    continue;
                }
                try {
                    CloudState.Camera camera = device.camera(Integer.parseInt(entry.substring(0, hash).trim()));
                    if (camera != null) {
                        camera.name = entry.substring(hash + 1);
                    }
                } catch (NumberFormatException ignored) {
                    // not a channel number: no camera to rename
                }
            }
        }
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    /**
     * Sets the picture quality a camera of the account streams at; the camera is named by its id,
     * or by serial (deviceSerialNo) and channel. A level the camera does not offer is refused.
     */
    private static CloudRequest.Reply updateVideoLevel(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        String serial = request.param("deviceSerialNo");
        String cameraId = request.param("cameraId");
        CloudState.Camera camera = null;
        for (CloudState.Device device : state.devicesOf(session.account)) {
            for (CloudState.Camera c : device.cameras) {
                boolean named = serial != null && !serial.isEmpty()
                        ? device.serial.equals(serial) && c.channelNo == request.intParam("channelNo", 0)
                        : c.cameraId.equals(cameraId);
                if (named) {
                    camera = c;
                }
            }
        }
        if (camera == null) {
            return CloudRequest.legacyError(DEVICE_NOT_EXIST, "camera does not exist");
        }
        int level = request.intParam("videoLevel", -1);
        if (!camera.videoLevels.contains(level)) {
            return CloudRequest.legacyError(PARAM_ERROR, "video level not offered");
        }
        camera.videoLevel = level;
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    /** Shows (visible 1) or hides (0) channelNo of the account's device deviceSerialNo in its lists. */
    private static CloudRequest.Reply setCameraVisible(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(request.param("deviceSerialNo"));
        CloudState.Camera camera = device == null || device.getOwner() != session.account
                ? null : device.camera(request.intParam("channelNo", -1));
        if (camera == null) {
            return CloudRequest.legacyError(DEVICE_NOT_EXIST, "camera does not exist");
        }
        camera.shown = request.intParam("visible", 1) == 1;
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    /**
     * The motion detection area of channelNo of the account's device subSerial: set (width, height,
     * area) when config, else read as the device holds it.
     */
    private static CloudRequest.Reply motionArea(CloudState state, CloudRequest request, boolean config) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(request.param("subSerial"));
        CloudState.Camera camera = device == null || device.getOwner() != session.account
                ? null : device.camera(request.intParam("channelNo", -1));
        if (camera == null) {
            return CloudRequest.legacyError(DEVICE_NOT_EXIST, "camera does not exist");
        }
        JsonObject body = CloudRequest.legacyBody();
        if (config) {
            camera.motionAreaWidth = request.intParam("width", 0);
            camera.motionAreaHeight = request.intParam("height", 0);
            camera.motionArea = request.param("area");
        } else {
            JsonObject data = new JsonObject();
            data.addProperty("width", camera.motionAreaWidth);
            data.addProperty("height", camera.motionAreaHeight);
            data.addProperty("area", camera.motionArea);
            body.add("data", data);
        }
        return CloudRequest.legacy(body);
    }

    /** Sets the HiDDNS domain and ports; mode 1 (manual mapping) ports are kept apart. */
    private static CloudRequest.Reply setHiddns(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(request.param("deviceSerial"));
        if (device == null || device.getOwner() != session.account) {
            return CloudRequest.v3Error(DEVICE_NOT_EXIST, "device does not exist");
        }
        device.domain = request.param("deviceDomain");
        device.upnpMappingMode = request.intParam("upnpMappingMode", 0);
        if (device.upnpMappingMode == 1) {
            device.mappingHiddnsCmdPort = request.intParam("cmdPort", 0);
            device.mappingHiddnsHttpPort = request.intParam("httpPort", 0);
        } else {
            device.hiddnsCmdPort = request.intParam("cmdPort", 0);
            device.hiddnsHttpPort = request.intParam("httpPort", 0);
        }
        return CloudRequest.v3(CloudRequest.v3Body());
    }

    /**
     * PUT v3/share/device/hiddns (deviceSerial, deviceDomain): the HiDDNS domain of a device shared
     * with the account, as its port page saves it.
     */
    private static CloudRequest.Reply setShareHiddns(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(request.param("deviceSerial"));
        if (device == null || !session.account.sharedDevices.contains(device)) {
            return CloudRequest.v3Error(DEVICE_NOT_EXIST, "device does not exist");
        }
        device.domain = request.param("deviceDomain");
        return CloudRequest.v3(CloudRequest.v3Body());
    }
}
