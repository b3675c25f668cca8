// Stands in for the cloud service's message centre (not reachable here): the account's alarm
// messages paged newest first (FilterApi.getAlarms, "/v3/alarms") and filtered by device and time
// (FilterApi.getAlarmBySerialAndTime, "/v3/alarms/advanced"), one alarm by id
// (MessageApi.getAlarmById), and deleting and marking read (MessageApi: api/message/alarms/delete,
// alarms/empty, alarm/read, alarm/readAll). Answered from the alarms CloudState keeps per account:
// a deleted alarm is gone from the next list, a read one is listed as checked. Also a device's
// alarm-message do-not-disturb per channel (DeviceOptionApi get/setPushMessageDisturb...,
// "/v3/alarms/{serial}/{channelNo}/nodisturb"), kept in DeviceSettingEndpoints.settings.
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MessageEndpoints {

    /** meta code of an alarm id the account does not have */
    static final int ALARM_NOT_EXIST = 2000;

    private MessageEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("GET", "v3/alarms", (request, rest) -> list(state, request));
        cloud.route("GET", "v3/alarms/advanced", (request, rest) -> advanced(state, request));
        cloud.routePrefix("GET", "v3/alarms/", (request, rest) -> rest.endsWith("/nodisturb")
                ? nodisturb(state, request, rest, false) : one(state, request, rest));
        cloud.routePrefix("PUT", "v3/alarms/", (request, rest) -> nodisturb(state, request, rest, true));
        cloud.route("POST", "api/message/alarms/delete", (request, rest) -> delete(state, request));
        cloud.route("POST", "api/message/alarms/empty", (request, rest) -> empty(state, request));
        cloud.route("POST", "api/message/alarm/read", (request, rest) -> read(state, request));
        cloud.route("POST", "api/message/alarm/readAll", (request, rest) -> readAll(state, request));
    }

    /**
     * One page of the account's alarms, newest first: limit alarms older than lastTime (all when
     * lastTime is empty).
     */
    private static CloudRequest.Reply list(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        String lastTime = request.param("lastTime");
        List<CloudState.Alarm> found = new ArrayList<>();
        for (CloudState.Alarm alarm : state.alarmsOf(session.account)) {
            if (lastTime == null || lastTime.isEmpty() || alarm.time.compareTo(lastTime) < 0) {
                found.add(alarm);
            }
        }
        return page(found, 0, Math.max(1, request.intParam("limit", 15)));
    }

    /**
     * One page of the account's alarms of one device (all devices when deviceSerial is empty)
     * from alarmStart up to, not including, alarmEnd (unbounded when empty), from offset: the app
     * asks for the next page with the last shown alarm's time as alarmEnd.
     */
    private static CloudRequest.Reply advanced(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        String serial = request.param("deviceSerial");
        String start = request.param("alarmStart");
        String end = request.param("alarmEnd");
        List<CloudState.Alarm> found = new ArrayList<>();
        for (CloudState.Alarm alarm : state.alarmsOf(session.account)) {
            if ((serial == null || serial.isEmpty() || serial.equals(alarm.deviceSerial))
                    && (start == null || start.isEmpty() || alarm.time.compareTo(start) >= 0)
                    && (end == null || end.isEmpty() || alarm.time.compareTo(end) < 0)) {
                found.add(alarm);
            }
        }
        return page(found, Math.max(0, request.intParam("offset", 0)), Math.max(1, request.intParam("limit", 15)));
    }

    /**
     * {serial}/{channelNo}/nodisturb: whether the alarm messages of the device's channel (0: the
     * whole device) are held back, as nodisturbStatus (GET, 0 before it is set) or set from enable
     * (PUT), for the owner or an account the device is shared with.
     */
    private static CloudRequest.Reply nodisturb(CloudState state, CloudRequest request, String rest, boolean set) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        String[] parts = rest.split("/");
        CloudState.Device device = state.device(parts[0]);
        if (parts.length != 3 || device == null
                || device.getOwner() != session.account && !session.account.sharedDevices.contains(device)) {
            return CloudRequest.v3Error(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        Map<String, String> settings = DeviceSettingEndpoints.settings(state, device.serial);
        JsonObject body = CloudRequest.v3Body();
        if (set) {
            settings.put("nodisturb." + parts[1], String.valueOf(request.intParam("enable", 0)));
        } else {
            body.addProperty("nodisturbStatus", Integer.parseInt(settings.getOrDefault("nodisturb." + parts[1], "0")));
        }
        return CloudRequest.v3(body);
    }

    private static CloudRequest.Reply one(CloudState state, CloudRequest request, String alarmId) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Alarm alarm = state.alarm(session.account, alarmId);
        if (alarm == null) {
            return CloudRequest.v3Error(ALARM_NOT_EXIST, "alarm does not exist");
        }
        JsonObject body = CloudRequest.v3Body();
        body.add("alarm", json(alarm));
        return CloudRequest.v3(body);
    }

    /** Deletes the alarms of the comma-separated alarmIds; ids the account lacks are skipped. */
    private static CloudRequest.Reply delete(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.legacyError(AccountManageEndpoints.SESSION_INVALID, "session invalid");
        }
        for (String alarmId : ids(request.param("alarmIds"))) {
            CloudState.Alarm alarm = state.alarm(session.account, alarmId);
            if (alarm != null) {
                state.removeAlarm(alarm);
            }
        }
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    private static CloudRequest.Reply empty(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.legacyError(AccountManageEndpoints.SESSION_INVALID, "session invalid");
        }
        for (CloudState.Alarm alarm : state.alarmsOf(session.account)) {
            state.removeAlarm(alarm);
        }
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    /** Marks the alarms of the comma-separated alarmId as read. */
    private static CloudRequest.Reply read(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.legacyError(AccountManageEndpoints.SESSION_INVALID, "session invalid");
        }
        for (String alarmId : ids(request.param("alarmId"))) {
            CloudState.Alarm alarm = state.alarm(session.account, alarmId);
            if (alarm != null) {
                alarm.read = true;
            }
        }
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    private static CloudRequest.Reply readAll(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.legacyError(AccountManageEndpoints.SESSION_INVALID, "session invalid");
        }
        for (CloudState.Alarm alarm : state.alarmsOf(session.account)) {
            alarm.read = true;
        }
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    private static CloudRequest.Reply page(List<CloudState.Alarm> alarms, int offset, int limit) {
        int from = Math.min(alarms.size(), offset);
        int to = Math.min(alarms.size(), from + limit);
        JsonArray list = new JsonArray();
        for (CloudState.Alarm alarm : alarms.subList(from, to)) {
            list.add(json(alarm));
        }
        JsonObject body = CloudRequest.v3Body();
        body.add("alarms", list);
        JsonObject page = new JsonObject();
        page.addProperty("offset", from);
        page.addProperty("limit", limit);
        page.addProperty("totalResults", alarms.size());
        page.addProperty("hasNext", to < alarms.size());
        body.add("page", page);
        return CloudRequest.v3(body);
    }

    /** An alarm in the fields of the app's FilterAlarmInfo. */
    private static JsonObject json(CloudState.Alarm alarm) {
        JsonObject item = new JsonObject();
        item.addProperty("alarmId", alarm.alarmId);
        item.addProperty("userId", alarm.account.userId);
        item.addProperty("deviceSerial", alarm.deviceSerial);
        item.addProperty("channelNo", alarm.channelNo);
        item.addProperty("alarmType", alarm.alarmType);
        item.addProperty("alarmName", alarm.alarmName);
        item.addProperty("alarmStartTime", alarm.time);
        item.addProperty("alarmStartTimeStr", alarm.time);
        item.addProperty("isCheck", alarm.read ? 1 : 0);
        item.addProperty("customerInfo", alarm.customerInfo);
        item.addProperty("customerType", alarm.customerType);
        return item;
    }

    private static List<String> ids(String joined) {
        List<String> ids = new ArrayList<>();
        if (joined != null) {
            for (String id : joined.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }
}
