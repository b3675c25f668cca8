// Stands in for the cloud's temperature-alarm subscription service behind its SaaS customer proxy
// (not reachable here): HCThermometryApi.subscribeAlarm ("/customer/proxy/vca/v1/alarm/subscribe")
// and getAlarmSubscribeStatus ("/customer/proxy/vca/v1/alarm/subscribeStatus"). What an account
// subscribes is kept on the device's cameras in CloudState (Camera.subscribedAlarms), and the
// status query answers from there. Answers are in the SaaS envelope: errorCode "0" = success.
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

    private static JsonObject saasBody(String errorCode) {
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", errorCode);
        return body;
    }

    private static CloudRequest.Reply error(int code) {
        return new CloudRequest.Reply(200, saasBody(Integer.toString(code)));
    }
}
