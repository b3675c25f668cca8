// Stands in for the cloud's trust (installer site) service (not reachable here):
// HikConvergenceApi.getDeviceSiteInfo ("/v3/open/trust/v1/group/device") tells the site each asked
// device is hosted in, and getGroupDeviceNames ("/v3/open/trust/v1/groupDevice/name") the names of
// the asked sites and devices, both from CloudState.Device.siteId/siteName of the account's devices.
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

    private static java.util.List<String> split(String value) {
        return value == null || value.isEmpty() ? new java.util.ArrayList<>()
                : java.util.Arrays.asList(value.split(","));
    }
}
