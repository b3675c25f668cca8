// Stands in for the cloud's people-counting service behind its SaaS customer proxy (not reachable
// here): FlowCApi.getFlowGroups ("/customer/proxy/vca/v1/peoplecounting/groups") and setGroupConfig
// ("/customer/proxy/vca/v1/peoplecounting/groupinfo/{id}"). The groups are kept on the account in
// CloudState (Account.flowGroups); a config set changes the group that the next list returns.
// Answers are in the SaaS envelope: errorCode "0" = success.
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class FlowEndpoints {

    /** SaaS error: the group is not one of the account's. */
    private static final String GROUP_NOT_EXIST = "400003";

    private FlowEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("POST", "customer/proxy/vca/v1/peoplecounting/groups", (request, rest) -> groups(state, request));
        cloud.routePrefix("POST", "customer/proxy/vca/v1/peoplecounting/groupinfo/",
                (request, groupId) -> setGroup(state, request, groupId));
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
            entry.add("deviceList", new JsonArray());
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

    private static JsonObject saasBody(String errorCode) {
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", errorCode);
        return body;
    }
}
