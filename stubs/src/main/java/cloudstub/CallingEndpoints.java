// Stands in for the cloud service's door station call log (not reachable here): the account's
// calls paged newest first (CallingApi.getUserCallingList, "/v3/calling/listByUser") and their
// message status set by id or for all (CallingApi.updateMsgStatusByIds, updateAllMsgStatus: 1 read,
// 2 deleted), and how many are in a status (getCallingCountByUser, "/v3/calling/countByUser", the
// unread count), and one device's calls (getDeviceCallingList, "/v3/calling/{deviceSerial}/list").
// Answered from the calls CloudState keeps per account: a deleted call is gone from the next list, a
// read one from the unread count.
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

final class CallingEndpoints {

    private CallingEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("GET", "v3/calling/listByUser", (request, rest) -> list(state, request));
        cloud.route("POST", "v3/calling/updateMsgStatusByIds", (request, rest) -> setStatus(state, request));
        cloud.route("POST", "v3/calling/updateAllMsgStatus", (request, rest) -> setAllStatus(state, request));
        cloud.route("GET", "v3/calling/countByUser", (request, rest) -> count(state, request));
        cloud.routePrefix("GET", "v3/calling/", (request, rest) -> rest.endsWith("/list")
                ? list(state, request, rest.substring(0, rest.length() - "/list".length()))
                : CloudRequest.notFound(request.path));
    }

    /**
     * Up to pageSize calls older than leastTime (all when empty) of the given msgStatus (-1: all
     * not deleted).
     */
    private static CloudRequest.Reply list(CloudState state, CloudRequest request) {
        return list(state, request, null);
    }

    /** As above, of one device only when deviceSerial is given. */
    private static CloudRequest.Reply list(CloudState state, CloudRequest request, String deviceSerial) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        String leastTime = request.param("leastTime");
        int status = request.intParam("msgStatus", -1);
        int pageSize = Math.max(1, request.intParam("pageSize", 15));
        JsonArray data = new JsonArray();
        for (CloudState.Call call : state.callsOf(session.account)) {
            boolean shown = status == -1 ? call.msgStatus != 2 : call.msgStatus == status;
            if (deviceSerial != null && !deviceSerial.equals(call.deviceSerial)) {
                continue;
            }
            if (shown && data.size() < pageSize
                    && (leastTime == null || leastTime.isEmpty() || call.time.compareTo(leastTime) < 0)) {
                data.add(json(call));
            }
        }
        JsonObject body = CloudRequest.v3Body();
        body.add("data", data);
        return CloudRequest.v3(body);
    }

    private static CloudRequest.Reply setStatus(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        int status = request.intParam("msgStatus", 1);
        String ids = request.param("callingIds");
        List<String> chosen = Arrays.asList(ids == null ? new String[0] : ids.split(","));
        for (CloudState.Call call : state.callsOf(session.account)) {
            if (chosen.contains(call.callingId)) {
                call.msgStatus = status;
            }
        }
        return CloudRequest.v3(CloudRequest.v3Body());
    }

    /** Sets msgStatus on every call of the account not deleted. */
    private static CloudRequest.Reply setAllStatus(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        int status = request.intParam("msgStatus", 1);
        for (CloudState.Call call : state.callsOf(session.account)) {
            if (call.msgStatus != 2) {
                call.msgStatus = status;
            }
        }
        return CloudRequest.v3(CloudRequest.v3Body());
    }

    /** How many of the account's calls have the given msgStatus, in CallingCountResp's count. */
    private static CloudRequest.Reply count(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        int status = request.intParam("msgStatus", 0);
        int count = 0;
        for (CloudState.Call call : state.callsOf(session.account)) {
            if (call.msgStatus == status) {
                count++;
            }
        }
        JsonObject body = CloudRequest.v3Body();
        body.addProperty("count", count);
        return CloudRequest.v3(body);
    }

    /** A call in the fields of the app's CallingInfo. */
    private static JsonObject json(CloudState.Call call) {
        JsonObject item = new JsonObject();
        item.addProperty("callingId", call.callingId);
        item.addProperty("deviceSerial", call.deviceSerial);
        item.addProperty("channelNo", 1);
        item.addProperty("callingTime", call.time);
        item.addProperty("msgStatus", call.msgStatus);
        return item;
    }
}
