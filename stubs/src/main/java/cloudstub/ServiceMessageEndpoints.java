// Stands in for the converged cloud's service messages (not reachable here): the account's
// messages paged newest first (HikConvergenceApi.getMessageListFromSaas,
// "/customer/proxy/customer/trust/v1/msg/{pushType}/search", pages from 1; page 0 is the first)
// and one marked read (setSaasMessageRead, ".../msg/{msgId}/read"). Answered from the service
// messages CloudState keeps per account: each a site's request, listed with the ids it is answered by.
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

final class ServiceMessageEndpoints {

    private ServiceMessageEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.routePrefix("POST", "customer/proxy/customer/trust/v1/msg/", (request, rest) -> message(state, request, rest));
    }

    private static CloudRequest.Reply message(CloudState state, CloudRequest request, String rest) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        String[] parts = rest.split("/");
        if (parts.length == 3 && parts[1].equals("consume")) {
            return TrustEndpoints.consume(state, request, rest);
        }
        if (parts.length == 2 && parts[1].equals("search")) {
            return search(state.serviceMessagesOf(session.account), request);
        }
        if (parts.length == 2 && parts[1].equals("read")) {
            for (CloudState.ServiceMessage message : state.serviceMessagesOf(session.account)) {
                if (message.id.equals(parts[0])) {
                    message.read = true;
                }
            }
            return new CloudRequest.Reply(200, saasBody());
        }
        return CloudRequest.notFound(rest);
    }

    private static CloudRequest.Reply search(List<CloudState.ServiceMessage> messages, CloudRequest request) {
        JsonObject asked = JsonParser.parseString(request.body()).getAsJsonObject();
        int pageSize = Math.max(1, asked.has("pageSize") ? asked.get("pageSize").getAsInt() : 15);
        int page = Math.max(1, asked.has("pageNo") ? asked.get("pageNo").getAsInt() : 1);
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(messages.size(), page * pageSize); i++) {
            rows.add(json(messages.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("rows", rows);
        data.addProperty("page", page);
        data.addProperty("totalPage", Math.max(1, (messages.size() + pageSize - 1) / pageSize));
        JsonObject body = saasBody();
        body.add("data", data);
        return new CloudRequest.Reply(200, body);
    }

    /** A message in the fields of the app's SaasMessageInfo; its site's request ids, which the app answers it with (TrustEndpoints). */
    private static JsonObject json(CloudState.ServiceMessage message) {
        JsonObject item = new JsonObject();
        item.addProperty("id", message.id);
        item.addProperty("ezvMsgId", message.ezvMsgId);
        item.addProperty("appKey", message.appKey);
        item.addProperty("groupId", message.siteId);
        item.addProperty("groupName", message.siteName);
        item.addProperty("pushStatus", message.pushStatus);
        item.addProperty("companyName", message.companyName);
        item.addProperty("createTime", message.createTime);
        item.addProperty("readStatus", message.read ? 1 : 0);
        item.addProperty("consumed", message.accepted == null ? 0 : 1);
        if (message.accepted != null) {
            item.addProperty("acceptance", message.accepted.toString());
        }
        return item;
    }

    private static JsonObject saasBody() {
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", "0");
        return body;
    }
}
