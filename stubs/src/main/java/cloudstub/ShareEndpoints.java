// Stands in for the cloud's device-sharing service (not reachable here): the shares offered to the
// account and the requests for its devices (ShareApi: api/device/share/news, news/count, reject;
// v3/share/accept; v3/share/request: list, and post to ask another account for its device;
// v3/share/agree and v3/share/refuse: the owner answers such a request; v3/share/quit), answered from the pending shares CloudState keeps; quitting a share takes the
// device off the account's shared devices.
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class ShareEndpoints {

    private ShareEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("POST", "api/device/share/news/count", (request, rest) -> count(state, request));
        cloud.route("POST", "api/device/share/news", (request, rest) -> offered(state, request));
        cloud.route("POST", "api/device/share/reject", (request, rest) -> reject(state, request));
        cloud.route("POST", "v3/share/accept", (request, rest) -> accept(state, request));
        cloud.route("GET", "v3/share/request", (request, rest) -> requested(state, request));
        cloud.route("POST", "v3/share/request", (request, rest) -> ask(state, request));
        cloud.route("DELETE", "v3/share/quit", (request, rest) -> quit(state, request));
        cloud.route("POST", "v3/share/agree", (request, rest) -> answerRequest(state, request, true));
        cloud.route("DELETE", "v3/share/refuse", (request, rest) -> answerRequest(state, request, false));
    }

    private static CloudRequest.Reply count(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        JsonObject body = CloudRequest.legacyBody();
        body.addProperty("count", state.pendingShares(session.account, false).size());
        body.addProperty("requestCount", state.pendingShares(session.account, true).size());
        return CloudRequest.legacy(body);
    }

    /** The shares offered to the account, one page of them. */
    private static CloudRequest.Reply offered(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        JsonArray list = new JsonArray();
        for (CloudState.Share share : page(state.pendingShares(session.account, false), request)) {
            JsonObject info = entry(share);
            info.addProperty("owner", share.device.getOwner().userName);
            list.add(info);
        }
        JsonObject body = CloudRequest.legacyBody();
        body.add("shareInfos", list);
        return CloudRequest.legacy(body);
    }

    /** The requests of other accounts for the account's devices, one page of them. */
    private static CloudRequest.Reply requested(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        JsonArray list = new JsonArray();
        for (CloudState.Share share : page(state.pendingShares(session.account, true), request)) {
            JsonObject info = entry(share);
            info.addProperty("shareTo", share.to.userName);
            info.addProperty("supportChannelNum", share.device.cameras.size());
            info.addProperty("permission", share.permission);
            info.addProperty("shareUserRemark", share.remark);
            list.add(info);
        }
        JsonObject body = CloudRequest.v3Body();
        body.add("shareToInfos", list);
        return CloudRequest.v3(body);
    }

    private static CloudRequest.Reply reject(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        int shareId = request.intParam("shareId", -1);
        for (CloudState.Share share : state.pendingShares(session.account, false)) {
            if (share.shareId == shareId) {
                state.settle(share, false);
                return CloudRequest.legacy(CloudRequest.legacyBody());
            }
        }
        return CloudRequest.legacyError(DeviceEndpoints.DEVICE_NOT_EXIST, "share does not exist");
    }

    /** Accepts the share of the given device offered to the account. */
    private static CloudRequest.Reply accept(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        for (CloudState.Share share : state.pendingShares(session.account, false)) {
            if (share.device.serial.equals(request.param("deviceSerial"))) {
                state.settle(share, true);
                return CloudRequest.v3(CloudRequest.v3Body());
            }
        }
        return CloudRequest.v3Error(DeviceEndpoints.DEVICE_NOT_EXIST, "share does not exist");
    }

    /** The account asks the owner of the device (subSerial of the JSON body) to share it, with the permission asked for and a remark. */
    private static CloudRequest.Reply ask(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        JsonObject asked = com.google.gson.JsonParser.parseString(request.body()).getAsJsonObject();
        CloudState.Device device = state.device(asked.get("subSerial").getAsString());
        if (device == null || device.getOwner() == null) {
            return CloudRequest.v3Error(20101, "device not added");
        }
        if (device.getOwner() == session.account) {
            return CloudRequest.v3Error(20102, "device added by the account");
        }
        CloudState.Share share = state.share(device, session.account, true);
        share.permission = asked.has("permission") ? asked.get("permission").getAsInt() : 0;
        share.remark = asked.has("remark") ? asked.get("remark").getAsString() : "";
        return CloudRequest.v3(CloudRequest.v3Body());
    }

    /** The owner agrees to (shares the device) or refuses a request of another account for one of its devices. */
    private static CloudRequest.Reply answerRequest(CloudState state, CloudRequest request, boolean agreed) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        int shareId = request.intParam("shareId", -1);
        for (CloudState.Share share : state.pendingShares(session.account, true)) {
            if (share.shareId == shareId) {
                state.settle(share, agreed);
                return CloudRequest.v3(CloudRequest.v3Body());
            }
        }
        return CloudRequest.v3Error(DeviceEndpoints.DEVICE_NOT_EXIST, "share does not exist");
    }

    /** The account gives up a device shared with it. */
    private static CloudRequest.Reply quit(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(request.param("deviceSerial"));
        synchronized (state) {
            if (device == null || !session.account.sharedDevices.remove(device)) {
                return CloudRequest.v3Error(DeviceEndpoints.DEVICE_NOT_EXIST, "share does not exist");
            }
        }
        return CloudRequest.v3(CloudRequest.v3Body());
    }

    private static java.util.List<CloudState.Share> page(java.util.List<CloudState.Share> shares, CloudRequest request) {
        int from = Math.min(shares.size(), Math.max(0, request.intParam("pageStart", 0)));
        int to = Math.min(shares.size(), from + Math.max(1, request.intParam("pageSize", 10)));
        return shares.subList(from, to);
    }

    private static JsonObject entry(CloudState.Share share) {
        JsonObject info = new JsonObject();
        info.addProperty("shareId", share.shareId);
        info.addProperty("subSerial", share.device.serial);
        info.addProperty("deviceName", share.device.name);
        info.addProperty("shareTime", share.time);
        return info;
    }
}
