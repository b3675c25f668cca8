// Stands in for the cloud's trust (installer site) service (not reachable here):
// HikConvergenceApi.getDeviceSiteInfo ("/v3/open/trust/v1/group/device") tells the site each asked
// device is hosted in, and getGroupDeviceNames ("/v3/open/trust/v1/groupDevice/name") the names of
// the asked sites and devices, both from CloudState.Device.siteId/siteName of the account's devices.
// A site's requests (CloudState.SiteMessage) are answered through authorizeTrust/rejectTrust
// ("/v3/open/trust/v1/push/authorize", ".../reject", matched by the request's trust push id, app key
// and site: an accepted trust hosts the account's devices named in authorizeInfo in the site) and
// setSaasMessageConsume ("/customer/proxy/customer/trust/v1/msg/{msgId}/consume/{acceptance}").
// A site's alarm receiving centre (CloudState.siteArcs) is told by getArcInfoFromSite ("/customer/proxy/arc/v1/arc/info") and
// removed by deleteArcInfoFromSite (".../arc/delete").
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class TrustEndpoints {

    private TrustEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("GET", "v3/open/trust/v1/group/device", (request, rest) -> sites(state, request));
        cloud.route("POST", "v3/open/trust/v1/groupDevice/name", (request, rest) -> names(state, request));
        cloud.route("POST", "v3/open/trust/v1/push/authorize", (request, rest) -> answerTrust(state, request, true));
        cloud.route("POST", "v3/open/trust/v1/push/reject", (request, rest) -> answerTrust(state, request, false));
        cloud.route("POST", "customer/proxy/arc/v1/arc/info", (request, rest) -> arc(state, request, false));
        cloud.route("POST", "customer/proxy/arc/v1/arc/delete", (request, rest) -> arc(state, request, true));
    }

    /** The site of each asked device of the account that is hosted in one. */
    private static CloudRequest.Reply sites(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        JsonArray list = new JsonArray();
        for (String serial : split(request.param("serial"))) {
            CloudState.Device device = state.device(serial);
            if (device == null || device.getOwner() != session.account || device.siteId == null) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("deviceSerial", device.serial);
            entry.addProperty("siteId", device.siteId);
            entry.addProperty("convergedCloud", 1);
            entry.addProperty("trustStatus", 1);
            list.add(entry);
        }
        JsonObject body = CloudRequest.v3Body();
        body.add("resultList", list);
        return CloudRequest.v3(body);
    }

    /** The names of the asked sites (groupIds) and devices (serials) of the account. */
    private static CloudRequest.Reply names(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        java.util.List<String> groupIds = split(request.param("groupIds"));
        java.util.List<String> serials = split(request.param("serials"));
        JsonObject groupNames = new JsonObject();
        JsonObject deviceNames = new JsonObject();
        for (CloudState.Device device : state.devicesOf(session.account)) {
            if (device.siteId != null && groupIds.contains(device.siteId)) {
                groupNames.addProperty(device.siteId, device.siteName);
            }
            if (serials.contains(device.serial)) {
                deviceNames.addProperty(device.serial, device.name);
            }
        }
        JsonObject body = CloudRequest.v3Body();
        body.add("groupNames", groupNames);
        body.add("deviceNames", deviceNames);
        return CloudRequest.v3(body);
    }

    /** Accepts or refuses a site's trust request; accepting hosts the named devices of the account in the site. */
    private static CloudRequest.Reply answerTrust(CloudState state, CloudRequest request, boolean accept) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.SiteMessage message = state.siteMessage(session.account, request.param("authorizeId"));
        JsonObject info = com.google.gson.JsonParser.parseString(request.param("authorizeInfo")).getAsJsonObject();
        // the answer names the request by its trust push id, its site's app key and its site
        if (message == null || message.accepted != null || !message.appKey.equals(request.param("appKey"))
                || !info.has("siteId") || !message.siteId.equals(info.get("siteId").getAsString())) {
            return CloudRequest.v3Error(70010, "message expired");
        }
        message.accepted = accept;
        if (accept) {
            for (com.google.gson.JsonElement permission : info.getAsJsonArray("permissions")) {
                CloudState.Device device = state.device(permission.getAsJsonObject().get("deviceSerial").getAsString());
                if (device != null && device.getOwner() == session.account) {
                    device.siteId = message.siteId;
                    device.siteName = message.siteName;
                }
            }
        }
        return CloudRequest.v3(CloudRequest.v3Body());
    }

    /** Marks a site message handled: "{msgId}/consume/{acceptance}", acceptance 1 accepted, 0 refused (routed by ServiceMessageEndpoints). */
    static CloudRequest.Reply consume(CloudState state, CloudRequest request, String rest) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        String[] parts = rest.split("/");
        CloudState.SiteMessage message = state.siteMessage(session.account, parts[0]);
        JsonObject body = new JsonObject();
        if (message == null || parts.length != 3) {
            body.addProperty("errorCode", "170010");
        } else {
            if (message.accepted == null) {
                message.accepted = "1".equals(parts[2]);
            }
            body.addProperty("errorCode", "0");
        }
        return new CloudRequest.Reply(200, body);
    }

    /** The ARC of the site in the JSON body ({"siteId"}), or (delete) its removal. */
    private static CloudRequest.Reply arc(CloudState state, CloudRequest request, boolean delete) {
        if (state.session(request.sessionId()) == null) {
            return CloudRequest.unauthorized();
        }
        String siteId = com.google.gson.JsonParser.parseString(request.body()).getAsJsonObject().get("siteId").getAsString();
        String company = delete ? state.siteArcs.remove(siteId) : state.siteArcs.get(siteId);
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", company == null ? "ARC0001" : "0");
        if (company != null && !delete) {
            JsonObject data = new JsonObject();
            data.addProperty("arcid", "arc-" + siteId);
            data.addProperty("companyName", company);
            body.add("data", data);
        }
        return new CloudRequest.Reply(200, body);
    }

    private static java.util.List<String> split(String value) {
        return value == null || value.isEmpty() ? new java.util.ArrayList<>()
                : java.util.Arrays.asList(value.split(","));
    }
}
