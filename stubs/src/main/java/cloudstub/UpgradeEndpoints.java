// Stands in for the cloud service's firmware upgrade (not reachable here): the newer firmware the
// cloud offers a device (api/device/upgrade/info/get answers it as "versions" of {version, desc}),
// the upgrade's state and progress the device list reports (STATUS: upgradeStatus, upgradeProcess;
// STATUS_EXT: upgradeAvailable), and the device taking the new version once its upgrade is done.
// An upgrade runs from the time the device is asked for it (start): status 0 while it installs
// (progress by the time passed), 1 while it reboots, then 2 with the device on the new version.
// It also keeps firmware packages by firmware code (v3/packages/{firmwareCode}/{deviceSerial}: the
// package's version, description, address among the cloud's files, size and MD5) that the app
// downloads and sends to a LAN device itself. An upgrade can fail once started (status 3); a W2S
// reports each camera's result (api/device/channel/upgrade answers them as "status" of {channel, subSerial, code}).
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class UpgradeEndpoints {

    /** A firmware the cloud offers a device, and the device's upgrade to it. */
    public static final class Firmware {
        public final String version;
        public final String desc;
        /** how long installing and rebooting take */
        public long installMillis = 4000;
        public long rebootMillis = 2000;
        /** when the device was asked to upgrade; 0 before */
        long startedAt;
        /** the upgrade, once started, fails (status 3) */
        public boolean failed;
        /** a W2S's cameras' results by serial: 0 upgraded, another code failed */
        public final Map<String, Integer> channelCodes = new LinkedHashMap<>();

        Firmware(String version, String desc) {
            this.version = version;
            this.desc = desc;
        }
    }

    private static final Map<CloudState, Map<String, Firmware>> OFFERS = new WeakHashMap<>();

    private UpgradeEndpoints() {
    }

    /** The cloud offers the device firmware {@code version}, described by {@code desc}. */
    public static synchronized Firmware offer(CloudState state, String serial, String version, String desc) {
        Firmware firmware = new Firmware(version, desc);
        offers(state).put(serial, firmware);
        return firmware;
    }

    /** The device starts upgrading to the firmware offered it (what it does when asked through CAS). */
    public static synchronized void start(CloudState state, String serial) {
        Firmware firmware = offers(state).get(serial);
        if (firmware != null && firmware.startedAt == 0) {
            firmware.startedAt = System.currentTimeMillis();
        }
    }

    private static Map<String, Firmware> offers(CloudState state) {
        return OFFERS.computeIfAbsent(state, s -> new LinkedHashMap<>());
    }

    /** A firmware package the cloud keeps for a firmware code (v3/packages), its file among the cloud's files. */
    private static final class Package {
        final String version;
        final String desc;
        final String fileId;
        final long size;
        final String md5;

        Package(String version, String desc, String fileId, long size, String md5) {
            this.version = version;
            this.desc = desc;
            this.fileId = fileId;
            this.size = size;
            this.md5 = md5;
        }
    }

    private static final Map<CloudState, Map<String, Package>> PACKAGES = new WeakHashMap<>();

    /** The cloud keeps firmware {@code version} for devices of {@code firmwareCode}; the package's content. */
    public static synchronized void offerPackage(CloudState state, String firmwareCode, String version, String desc,
                                                 byte[] content) throws java.security.NoSuchAlgorithmException {
        StringBuilder md5 = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(content)) {
            md5.append(String.format("%02x", b));
        }
        PACKAGES.computeIfAbsent(state, s -> new LinkedHashMap<>())
                .put(firmwareCode, new Package(version, desc, state.addFile(content), content.length, md5.toString()));
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("POST", "api/device/upgrade/info/get", (request, rest) -> info(state, request));
        cloud.routePrefix("GET", "v3/packages/", (request, rest) -> devicePackage(cloud, rest));
        cloud.route("POST", "api/device/channel/upgrade", (request, rest) -> channels(state, request));
    }

    /** The package for "{firmwareCode}/{deviceSerial}": none (packageInfo absent) for a code without one. */
    private static synchronized CloudRequest.Reply devicePackage(CloudServer cloud, String rest) {
        String code = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
        Package p = PACKAGES.getOrDefault(cloud.state, new LinkedHashMap<>()).get(code);
        JsonObject body = CloudRequest.v3Body();
        if (p != null) {
            JsonObject info = new JsonObject();
            info.addProperty("firmwareCode", code);
            info.addProperty("version", p.version);
            info.addProperty("desc", p.desc);
            info.addProperty("packageUrl", cloud.address() + "/" + FileEndpoints.FILES + p.fileId);
            info.addProperty("packageSize", p.size);
            info.addProperty("md5", p.md5);
            body.add("packageInfo", info);
        }
        return CloudRequest.v3(body);
    }

    /** The firmware offered the device: one version, or none when it runs the newest. */
    private static CloudRequest.Reply info(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(request.param("deviceSerial"));
        if (device == null || device.getOwner() != session.account) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        JsonArray versions = new JsonArray();
        Firmware firmware = current(state, device);
        if (firmware != null && !firmware.version.equals(device.version)) {
            JsonObject version = new JsonObject();
            version.addProperty("version", firmware.version);
            version.addProperty("desc", firmware.desc);
            versions.add(version);
        }
        JsonObject body = CloudRequest.legacyBody();
        body.add("versions", versions);
        return CloudRequest.legacy(body);
    }

    /** The W2S's cameras' upgrade results ("subSerial" names the W2S): channel 1 on, in the order kept. */
    private static synchronized CloudRequest.Reply channels(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(request.param("subSerial"));
        if (device == null || device.getOwner() != session.account) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        JsonArray status = new JsonArray();
        Firmware firmware = offers(state).get(device.serial);
        if (firmware != null) {
            int channel = 1;
            for (Map.Entry<String, Integer> entry : firmware.channelCodes.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("channel", channel++);
                item.addProperty("subSerial", entry.getKey());
                item.addProperty("code", entry.getValue());
                status.add(item);
            }
        }
        JsonObject body = CloudRequest.legacyBody();
        body.add("status", status);
        return CloudRequest.legacy(body);
    }

    /** The device's firmware offer, its upgrade moved on to now: done, the device takes the version. */
    static synchronized Firmware current(CloudState state, CloudState.Device device) {
        Firmware firmware = offers(state).get(device.serial);
        if (firmware != null && firmware.startedAt > 0 && !firmware.failed
                && System.currentTimeMillis() - firmware.startedAt >= firmware.installMillis + firmware.rebootMillis) {
            device.version = firmware.version;
        }
        return firmware;
    }

    /** Adds the device's upgrade state and progress to its STATUS info (-1, none, without an offer). */
    static void status(CloudState state, CloudState.Device device, JsonObject status) {
        Firmware firmware = current(state, device);
        if (firmware == null) {
            status.addProperty("upgradeStatus", -1);
            return;
        }
        long passed = System.currentTimeMillis() - firmware.startedAt;
        int upgradeStatus;
        int progress;
        if (firmware.failed && firmware.startedAt > 0) {
            upgradeStatus = 3;
            progress = 0;
        } else if (firmware.version.equals(device.version)) {
            upgradeStatus = 2;
            progress = 100;
        } else if (firmware.startedAt == 0) {
            upgradeStatus = -1;
            progress = 0;
        } else if (passed < firmware.installMillis) {
            upgradeStatus = 0;
            progress = (int) (passed * 100 / firmware.installMillis);
        } else {
            upgradeStatus = 1;
            progress = 100;
        }
        status.addProperty("upgradeStatus", upgradeStatus);
        status.addProperty("upgradeProcess", progress);
    }

    /** The device's STATUS_EXT info: whether a newer firmware is offered it. */
    static JsonObject statusExt(CloudState state, CloudState.Device device) {
        Firmware firmware = current(state, device);
        JsonObject ext = new JsonObject();
        ext.addProperty("upgradeAvailable", firmware != null && !firmware.version.equals(device.version) ? 1 : 0);
        return ext;
    }
}
