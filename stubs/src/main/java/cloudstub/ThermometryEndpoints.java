// Stands in for the cloud's temperature-alarm subscription service behind its SaaS customer proxy
// (not reachable here): HCThermometryApi.subscribeAlarm ("/customer/proxy/vca/v1/alarm/subscribe")
// and getAlarmSubscribeStatus ("/customer/proxy/vca/v1/alarm/subscribeStatus"), and the temperature
// records HikConvergenceApi.getThermometryRecordList ("/customer/proxy/vca/v1/thermalcamera/history")
// and one record by its id (getThermometryRecord, ".../thermalcamera/history/{messageId}", what a
// temperature alarm push names) answer from the devices' records in CloudState
// (Device.temperatureRecords). What an account
// subscribes is kept on the device's cameras in CloudState (Camera.subscribedAlarms), and the
// status query answers from there. The channels' temperature and people-counting services
// (HikConvergenceApi.getAbilityForSaasCameras, "/customer/proxy/customer/device/v1/camera/ability")
// answer from CloudState.Camera, and the device login the cloud keeps for a device
// (HCThermometryApi.searchHCAccount/setHCAccount, "/customer/proxy/customer/device/v1/account/search"
// and ".../set") from CloudState.Device.accountName/accountPassword. An export of the records
// (ExcelExportApi.exportExcelByEmail, "/customer/proxy/customer/excel/email/send/v1/{type}/logs")
// writes the matching records to a file and keeps it with the address on the account
// (Account.sentExports).
// Answers are in the SaaS envelope: errorCode "0" = success.
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class ThermometryEndpoints {

    private ThermometryEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("POST", "customer/proxy/vca/v1/alarm/subscribe", (request, rest) -> subscribe(state, request));
        cloud.route("POST", "customer/proxy/vca/v1/alarm/subscribeStatus", (request, rest) -> status(state, request));
        cloud.route("POST", "customer/proxy/vca/v1/thermalcamera/history", (request, rest) -> history(state, request));
        cloud.routePrefix("GET", "customer/proxy/vca/v1/thermalcamera/history/", (request, id) -> record(state, request, id));
        cloud.route("POST", "customer/proxy/customer/device/v1/camera/ability", (request, rest) -> ability(state, request));
        cloud.route("POST", "customer/proxy/customer/device/v1/account/search", (request, rest) -> searchAccount(state, request));
        cloud.route("POST", "customer/proxy/customer/device/v1/account/set", (request, rest) -> setAccount(state, request));
        cloud.routePrefix("POST", "customer/proxy/customer/excel/email/send/v1/", (request, type) -> export(state, request));
    }

    /**
     * The account's records in startTime..endTime (of deviceSerial; abnormal only for
     * temperatureStatus 0, without a mask only for mask 0), newest first, written one a line
     * ("serial,channel,time,temperature,abnormal,mask") to a file that is kept with sendToEmail.
     */
    private static CloudRequest.Reply export(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
        String serial = text(body, "deviceSerial");
        String status = text(body, "temperatureStatus");
        String mask = text(body, "mask");
        java.util.List<java.util.Map.Entry<Long, String>> lines = new java.util.ArrayList<>();
        for (CloudState.Device device : state.devicesOf(session.account)) {
            for (CloudState.TemperatureRecord record : device.temperatureRecords) {
                if ((!serial.isEmpty() && !serial.equals(device.serial))
                        || (!text(body, "startTime").isEmpty() && record.occurTime < Long.parseLong(text(body, "startTime")))
                        || (!text(body, "endTime").isEmpty() && record.occurTime > Long.parseLong(text(body, "endTime")))
                        || ("0".equals(status) && !record.abnormal) || ("0".equals(mask) && record.mask != 0)) {
                    continue;
                }
                lines.add(new java.util.AbstractMap.SimpleEntry<>(record.occurTime, device.serial + "," + record.channelNo + ","
                        + record.occurTime + "," + record.temperature + "," + (record.abnormal ? 1 : 0) + "," + record.mask + "\n"));
            }
        }
        lines.sort((a, b) -> Long.compare(b.getKey(), a.getKey()));
        try {
            java.io.File file = java.io.File.createTempFile("thermometry-logs", ".csv");
            file.deleteOnExit();
            StringBuilder content = new StringBuilder();
            for (java.util.Map.Entry<Long, String> line : lines) {
                content.append(line.getValue());
            }
            java.nio.file.Files.write(file.toPath(), content.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            session.account.sentExports.add(text(body, "sendToEmail") + " " + file);
        } catch (java.io.IOException e) {
            return error(500);
        }
        return new CloudRequest.Reply(200, saasBody("0"));
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }

    /** The temperature and people-counting services of each channel of the asked devices of the account. */
    private static CloudRequest.Reply ability(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
        JsonArray devices = new JsonArray();
        for (JsonElement serial : body.getAsJsonArray("deviceSerials")) {
            CloudState.Device device = state.device(serial.getAsString());
            if (device == null || device.getOwner() != session.account) {
                continue;
            }
            JsonArray cameras = new JsonArray();
            for (CloudState.Camera camera : device.cameras) {
                JsonObject entry = new JsonObject();
                entry.addProperty("sourceId", camera.channelNo);
                entry.addProperty("deviceSerial", device.serial);
                entry.addProperty("sourceName", camera.name);
                entry.addProperty("tempServiceEnable", camera.tempServiceEnable);
                entry.addProperty("flowServiceEnable", camera.flowServiceEnable);
                cameras.add(entry);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("deviceSerial", device.serial);
            entry.add("cameraVoList", cameras);
            devices.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("deviceCameraVos", devices);
        JsonObject reply = saasBody("0");
        reply.add("data", data);
        return new CloudRequest.Reply(200, reply);
    }

    /** The device login the cloud keeps for each asked device of the account in the asked site. */
    private static CloudRequest.Reply searchAccount(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudRequest.Reply flowGroupDevices = FlowEndpoints.accounts(state, request);
        if (flowGroupDevices != null) {
            return flowGroupDevices;
        }
        JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement serial : body.getAsJsonArray("deviceSerials")) {
            CloudState.Device device = hosted(state, session, serial.getAsString(), body);
            if (device == null) {
                return error(DeviceEndpoints.DEVICE_NOT_EXIST);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("account", device.accountName);
            entry.addProperty("deviceSerial", device.serial);
            entry.addProperty("password", device.accountPassword);
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject reply = saasBody("0");
        reply.add("data", data);
        return new CloudRequest.Reply(200, reply);
    }

    /** Keeps the given device logins of the account's devices in the asked site. */
    private static CloudRequest.Reply setAccount(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
        for (JsonElement element : body.getAsJsonArray("deviceAccounts")) {
            JsonObject account = element.getAsJsonObject();
            CloudState.Device device = hosted(state, session, account.get("deviceSerial").getAsString(), body);
            if (device == null) {
                return error(DeviceEndpoints.DEVICE_NOT_EXIST);
            }
            device.accountName = account.get("account").getAsString();
            device.accountPassword = account.get("password").getAsString();
        }
        return new CloudRequest.Reply(200, saasBody("0"));
    }

    /** The account's device of this serial when it is hosted in the request's site (groupId). */
    private static CloudState.Device hosted(CloudState state, CloudState.Session session, String serial, JsonObject body) {
        CloudState.Device device = state.device(serial);
        String groupId = body.has("groupId") && !body.get("groupId").isJsonNull() ? body.get("groupId").getAsString() : null;
        return device != null && device.getOwner() == session.account && device.siteId != null
                && device.siteId.equals(groupId) ? device : null;
    }

    /** Subscribes or unsubscribes the listed alarm types of one channel. */
    private static CloudRequest.Reply subscribe(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
        CloudState.Device device = state.device(body.get("deviceSerial").getAsString());
        if (device == null || device.getOwner() != session.account) {
            return error(DeviceEndpoints.DEVICE_NOT_EXIST);
        }
        CloudState.Camera camera = device.camera(body.get("channelNo").getAsInt());
        if (camera == null) {
            return error(DeviceEndpoints.DEVICE_NOT_EXIST);
        }
        for (JsonElement element : body.getAsJsonArray("subscribeList")) {
            JsonObject subscribe = element.getAsJsonObject();
            String alarmType = subscribe.get("alarmType").getAsString();
            if (subscribe.get("isSubscribe").getAsBoolean()) {
                camera.subscribedAlarms.add(alarmType);
            } else {
                camera.subscribedAlarms.remove(alarmType);
            }
        }
        return new CloudRequest.Reply(200, saasBody("0"));
    }

    /** The subscription status of each asked channel of one device. */
    private static CloudRequest.Reply status(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
        CloudState.Device device = state.device(body.get("deviceSerial").getAsString());
        if (device == null || device.getOwner() != session.account) {
            return error(DeviceEndpoints.DEVICE_NOT_EXIST);
        }
        JsonArray list = new JsonArray();
        for (JsonElement channelNo : body.getAsJsonArray("channelNo")) {
            CloudState.Camera camera = device.camera(channelNo.getAsInt());
            if (camera == null) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("channelNo", camera.channelNo);
            entry.addProperty("isReceiveDeviceAlarm", camera.receiveDeviceAlarm);
            JsonArray types = new JsonArray();
            for (String alarmType : camera.subscribedAlarms) {
                types.add(alarmType);
            }
            entry.add("subscribedAlarmType", types);
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("subscribeList", list);
        JsonObject reply = saasBody("0");
        reply.add("data", data);
        return new CloudRequest.Reply(200, reply);
    }

    /**
     * The temperature records of the account's devices (or of the asked devices and channels), newest
     * first, within beginTime..endTime (ms) when given, one page of pageSize after the record whose id
     * is offset.
     */
    private static CloudRequest.Reply history(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
        JsonArray asked = body.has("devices") ? body.getAsJsonArray("devices") : new JsonArray();
        java.util.List<JsonObject> logs = new java.util.ArrayList<>();
        for (CloudState.Device device : state.devicesOf(session.account)) {
            for (CloudState.TemperatureRecord record : device.temperatureRecords) {
                if (!asked(asked, device.serial, record.channelNo) || !within(body, record.occurTime)
                        || !ofAttrs(body, record)) {
                    continue;
                }
                JsonObject log = new JsonObject();
                log.addProperty("id", record.id);
                log.addProperty("occurTime", Long.toString(record.occurTime));
                log.addProperty("deviceSerial", device.serial);
                log.addProperty("channelNo", record.channelNo);
                log.addProperty("thermometryUnit", 0);
                log.addProperty("temperature", record.temperature);
                log.addProperty("thermalAbnormal", record.abnormal ? 1 : 0);
                log.addProperty("mask", record.mask);
                logs.add(log);
            }
        }
        logs.sort((a, b) -> Long.compare(Long.parseLong(b.get("occurTime").getAsString()),
                Long.parseLong(a.get("occurTime").getAsString())));
        int from = 0;
        String offset = body.has("offset") && !body.get("offset").isJsonNull() ? body.get("offset").getAsString() : "";
        for (int i = 0; i < logs.size() && !offset.isEmpty(); i++) {
            if (logs.get(i).get("id").getAsString().equals(offset)) {
                from = i + 1;
            }
        }
        int pageSize = body.has("pageSize") && !body.get("pageSize").isJsonNull() ? body.get("pageSize").getAsInt() : 20;
        JsonArray page = new JsonArray();
        for (int i = from; i < logs.size() && page.size() < pageSize; i++) {
            page.add(logs.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", logs.size());
        data.add("logs", page);
        JsonObject reply = saasBody("0");
        reply.add("data", data);
        return new CloudRequest.Reply(200, reply);
    }

    /** One record of the account's devices by its id, as data.log. */
    private static CloudRequest.Reply record(CloudState state, CloudRequest request, String id) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        for (CloudState.Device device : state.devicesOf(session.account)) {
            for (CloudState.TemperatureRecord record : device.temperatureRecords) {
                if (record.id.equals(id)) {
                    JsonObject log = new JsonObject();
                    log.addProperty("id", record.id);
                    log.addProperty("occurTime", Long.toString(record.occurTime));
                    log.addProperty("deviceSerial", device.serial);
                    log.addProperty("channelNo", record.channelNo);
                    log.addProperty("temperature", record.temperature);
                    log.addProperty("thermalAbnormal", record.abnormal ? 1 : 0);
                    log.addProperty("mask", record.mask);
                    JsonObject data = new JsonObject();
                    data.add("log", log);
                    JsonObject reply = saasBody("0");
                    reply.add("data", data);
                    return new CloudRequest.Reply(200, reply);
                }
            }
        }
        return CloudRequest.notFound("temperature record " + id);
    }

    private static boolean asked(JsonArray devices, String serial, int channelNo) {
        if (devices.size() == 0) {
            return true;
        }
        for (JsonElement element : devices) {
            JsonObject device = element.getAsJsonObject();
            if (serial.equals(device.get("serial").getAsString())) {
                JsonArray channels = device.has("channelNos") && device.get("channelNos").isJsonArray()
                        ? device.getAsJsonArray("channelNos") : new JsonArray();
                for (JsonElement channel : channels) {
                    if (channel.getAsInt() == channelNo) {
                        return true;
                    }
                }
                return channels.size() == 0;
            }
        }
        return false;
    }

    /** attrs: 1 abnormal temperature, 2 no mask (a record of either kind); absent, empty or 0: all records. */
    private static boolean ofAttrs(JsonObject body, CloudState.TemperatureRecord record) {
        JsonArray attrs = body.has("attrs") && body.get("attrs").isJsonArray() ? body.getAsJsonArray("attrs") : new JsonArray();
        boolean all = attrs.size() == 0;
        boolean match = false;
        for (JsonElement attr : attrs) {
            all |= attr.getAsInt() == 0;
            match |= attr.getAsInt() == 1 && record.abnormal || attr.getAsInt() == 2 && record.mask == 0;
        }
        return all || match;
    }

    private static boolean within(JsonObject body, long time) {
        String begin = body.has("beginTime") && !body.get("beginTime").isJsonNull() ? body.get("beginTime").getAsString() : "";
        String end = body.has("endTime") && !body.get("endTime").isJsonNull() ? body.get("endTime").getAsString() : "";
        return (begin.isEmpty() || time >= Long.parseLong(begin)) && (end.isEmpty() || time <= Long.parseLong(end));
    }

    private static JsonObject saasBody(String errorCode) {
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", errorCode);
        return body;
    }

    private static CloudRequest.Reply error(int code) {
        return new CloudRequest.Reply(200, saasBody(Integer.toString(code)));
    }
}
