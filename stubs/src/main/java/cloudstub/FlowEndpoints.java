// Stands in for the cloud's people-counting service behind its SaaS customer proxy (not reachable
// here): FlowCApi.getFlowGroups ("/customer/proxy/vca/v1/peoplecounting/groups") and setGroupConfig
// ("/customer/proxy/vca/v1/peoplecounting/groupinfo/{id}"), and the device accounts kept for a group's
// devices, searchAccount ("/customer/proxy/customer/device/v1/account/search", answered through ThermometryEndpoints). The groups are kept on the account in
// CloudState (Account.flowGroups); a config set changes the group that the next list returns.
// The groups' alarms (FlowGroup.alarms): HikConvergenceApi.getSaasPassengerFlowList
// ("/customer/proxy/vca/v1/peoplecounting/alarm/query", by group and time range, paged) and
// getPassengerFlowPushDetail (".../alarm/query/{alarmId}").
// Answers are in the SaaS envelope: errorCode "0" = success.
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class FlowEndpoints {

    /** SaaS error: the group is not one of the account's. */
    private static final String GROUP_NOT_EXIST = "400003";

    /** A time as the SaaS cloud takes and gives it. */
    private static final String UTC_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private FlowEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("POST", "customer/proxy/vca/v1/peoplecounting/groups", (request, rest) -> groups(state, request));
        cloud.routePrefix("POST", "customer/proxy/vca/v1/peoplecounting/groupinfo/",
                (request, groupId) -> setGroup(state, request, groupId));
        cloud.route("POST", "customer/proxy/vca/v1/peoplecounting/alarm/query", (request, rest) -> alarms(state, request));
        cloud.routePrefix("GET", "customer/proxy/vca/v1/peoplecounting/alarm/query/",
                (request, alarmId) -> alarm(state, request, alarmId));
    }

    /**
     * The alarms of the account's groups (of groupId when given), newest first, within
     * beginTime..endTime (UTC "yyyy-MM-dd'T'HH:mm:ss'Z'") when given, one page of pageSize after the
     * alarm whose id is offset.
     */
    private static CloudRequest.Reply alarms(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
        String groupId = text(body, "groupId");
        long begin = text(body, "beginTime").isEmpty() ? Long.MIN_VALUE : utc(text(body, "beginTime"));
        long end = text(body, "endTime").isEmpty() ? Long.MAX_VALUE : utc(text(body, "endTime"));
        java.util.List<java.util.Map.Entry<CloudState.FlowGroup, CloudState.FlowAlarm>> alarms = new java.util.ArrayList<>();
        for (CloudState.FlowGroup group : session.account.flowGroups) {
            for (CloudState.FlowAlarm alarm : group.alarms) {
                if ((groupId.isEmpty() || groupId.equals(group.groupId)) && alarm.occurTime >= begin && alarm.occurTime <= end) {
                    alarms.add(new java.util.AbstractMap.SimpleEntry<>(group, alarm));
                }
            }
        }
        alarms.sort((a, b) -> Long.compare(b.getValue().occurTime, a.getValue().occurTime));
        int from = 0;
        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i).getValue().alarmId.equals(text(body, "offset"))) {
                from = i + 1;
            }
        }
        int pageSize = body.has("pageSize") ? body.get("pageSize").getAsInt() : 10;
        JsonArray page = new JsonArray();
        for (int i = from; i < alarms.size() && page.size() < pageSize; i++) {
            page.add(alarmEntry(alarms.get(i).getKey(), alarms.get(i).getValue()));
        }
        JsonObject data = new JsonObject();
        data.addProperty("matchNum", page.size());
        data.addProperty("totalNum", alarms.size());
        data.add("alarmList", page);
        JsonObject reply = saasBody("0");
        reply.add("data", data);
        return new CloudRequest.Reply(200, reply);
    }

    /** One alarm of the account's groups by its id. */
    private static CloudRequest.Reply alarm(CloudState state, CloudRequest request, String alarmId) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        for (CloudState.FlowGroup group : session.account.flowGroups) {
            for (CloudState.FlowAlarm alarm : group.alarms) {
                if (alarm.alarmId.equals(alarmId)) {
                    JsonObject reply = saasBody("0");
                    reply.add("data", alarmEntry(group, alarm));
                    return new CloudRequest.Reply(200, reply);
                }
            }
        }
        return CloudRequest.notFound("people-counting alarm " + alarmId);
    }

    private static JsonObject alarmEntry(CloudState.FlowGroup group, CloudState.FlowAlarm alarm) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(UTC_PATTERN, java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        JsonObject entry = new JsonObject();
        entry.addProperty("alarmId", alarm.alarmId);
        entry.addProperty("groupId", group.groupId);
        entry.addProperty("groupName", group.name);
        entry.addProperty("occurTime", format.format(new java.util.Date(alarm.occurTime)));
        entry.addProperty("currentNum", Integer.toString(alarm.currentNum));
        entry.addProperty("threshold", Integer.toString(alarm.threshold));
        entry.addProperty("siteId", "");
        entry.addProperty("siteName", "");
        return entry;
    }

    private static long utc(String time) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(UTC_PATTERN, java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("not a UTC time: " + time);
        }
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }

    /** The account's groups with their limits, push switches and counts. */
    private static CloudRequest.Reply groups(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        JsonArray list = new JsonArray();
        for (CloudState.FlowGroup group : session.account.flowGroups) {
            JsonObject entry = new JsonObject();
            entry.addProperty("groupId", group.groupId);
            entry.addProperty("ezvizGroupId", "");
            entry.addProperty("groupName", group.name);
            entry.addProperty("currentNum", group.currentNum);
            entry.addProperty("enabled", group.enabled);
            entry.addProperty("pushAlarm", group.pushAlarm);
            entry.addProperty("threshold", group.threshold);
            entry.addProperty("offset", group.offset);
            JsonArray devices = new JsonArray();
            for (String serial : group.devices.keySet()) {
                JsonObject device = new JsonObject();
                device.addProperty("deviceSerial", serial);
                device.addProperty("configPermission", true);
                JsonArray channels = new JsonArray();
                CloudState.Device cloudDevice = state.device(serial);
                for (CloudState.Camera camera : cloudDevice == null ? new java.util.ArrayList<CloudState.Camera>() : cloudDevice.cameras) {
                    JsonObject channel = new JsonObject();
                    channel.addProperty("channelNo", camera.channelNo);
                    channel.addProperty("online", cloudDevice.online && camera.online);
                    channel.addProperty("inIsIn", true);
                    channels.add(channel);
                }
                device.add("channelList", channels);
                devices.add(device);
            }
            entry.add("deviceList", devices);
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("groupList", list);
        JsonObject reply = saasBody("0");
        reply.add("data", data);
        return new CloudRequest.Reply(200, reply);
    }

    /** Sets one group's occupancy limit, offset and alarm push. */
    private static CloudRequest.Reply setGroup(CloudState state, CloudRequest request, String groupId) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        for (CloudState.FlowGroup group : session.account.flowGroups) {
            if (group.groupId.equals(groupId)) {
                JsonObject info = JsonParser.parseString(request.body()).getAsJsonObject().getAsJsonObject("groupInfo");
                group.threshold = info.get("threshold").getAsInt();
                group.offset = info.get("offset").getAsInt();
                group.pushAlarm = info.get("pushAlarm").getAsBoolean();
                return new CloudRequest.Reply(200, saasBody("0"));
            }
        }
        return new CloudRequest.Reply(200, saasBody(GROUP_NOT_EXIST));
    }

    /**
     * The account and password kept for each asked serial of the account's groups' devices; null when
     * none of them is in a group (the route is ThermometryEndpoints', which asks here first).
     */
    static CloudRequest.Reply accounts(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        JsonArray asked = JsonParser.parseString(request.body()).getAsJsonObject().getAsJsonArray("deviceSerials");
        JsonArray list = new JsonArray();
        for (CloudState.FlowGroup group : session.account.flowGroups) {
            for (JsonElement serial : asked) {
                String[] account = group.devices.get(serial.getAsString());
                if (account != null) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("deviceSerial", serial.getAsString());
                    entry.addProperty("account", account[0]);
                    entry.addProperty("password", account[1]);
                    list.add(entry);
                }
            }
        }
        if (list.size() == 0) {
            return null;
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject reply = saasBody("0");
        reply.add("data", data);
        return new CloudRequest.Reply(200, reply);
    }

    private static JsonObject saasBody(String errorCode) {
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", errorCode);
        return body;
    }
}
