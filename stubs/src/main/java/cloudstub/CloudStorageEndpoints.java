// Stands in for the cloud service's cloud-storage endpoints (not reachable here): the recordings a
// camera keeps in cloud storage on one day (CloudApiEx.getCloudVideoUpdateList,
// "v3/clouds/videosIncrPerDay"), the details of some of them (cover, stream address, size;
// CloudApiEx.getCloudVideoDetailList, "v3/clouds/videoDetails") and the stream tokens a phone takes to open a cloud stream
// (UserApi.getTokenList, "api/user/token/get"). Answered from CloudState: each camera's cloud
// recordings, and the tokens handed to each account.
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;

final class CloudStorageEndpoints {

    private CloudStorageEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("GET", "v3/clouds/videosIncrPerDay", (request, rest) -> videosOfDay(state, request));
        cloud.route("POST", "v3/clouds/videoDetails", (request, rest) -> details(cloud, request));
        cloud.route("POST", "api/user/token/get", (request, rest) -> tokens(state, request));
    }

    /**
     * The recordings of channelNo of deviceSerial that start on searchDate ("yyyy-MM-dd"), all of
     * them: the app keeps no earlier list (nothing was deleted since).
     */
    private static CloudRequest.Reply videosOfDay(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(request.param("deviceSerial"));
        if (device == null || (device.getOwner() != session.account && !session.account.sharedDevices.contains(device))) {
            return CloudRequest.v3Error(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        CloudState.Camera camera = device.camera(request.intParam("channelNo", -1));
        String day = request.param("searchDate");
        if (camera == null || day == null) {
            return CloudRequest.v3Error(1001, "parameter error");
        }
        JsonArray videos = new JsonArray();
        for (CloudState.CloudRecord record : camera.cloudRecords) {
            if (!record.startTime.startsWith(day)) {
                continue;
            }
            videos.add(video(device, camera, record));
        }
        JsonObject list = new JsonObject();
        list.addProperty("allDelType", 0);
        list.add("videos", videos);
        list.add("deleteVideos", new JsonArray());
        list.addProperty("deleteVideosHash", 0);
        JsonObject body = CloudRequest.v3Body();
        body.add("videos", list);
        return CloudRequest.v3(body);
    }

    private static JsonObject video(CloudState.Device device, CloudState.Camera camera, CloudState.CloudRecord record) {
        JsonObject video = new JsonObject();
        video.addProperty("seqId", record.seqId);
        video.addProperty("devSerial", device.serial);
        video.addProperty("channelNo", camera.channelNo);
        video.addProperty("startTime", record.startTime);
        video.addProperty("stopTime", record.stopTime);
        video.addProperty("videoType", record.videoType);
        video.addProperty("isCloud", true);
        return video;
    }

    /**
     * The details of the recordings asked for by seqId (a JSON body: deviceSerial, channelNo,
     * videos[{seqId, startTime, stopTime}]): each with its cover picture, stream address and size.
     */
    private static CloudRequest.Reply details(CloudServer cloud, CloudRequest request) {
        CloudState state = cloud.state;
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        JsonObject asked = JsonParser.parseString(request.body()).getAsJsonObject();
        CloudState.Device device = state.device(asked.get("deviceSerial").getAsString());
        if (device == null || (device.getOwner() != session.account && !session.account.sharedDevices.contains(device))) {
            return CloudRequest.v3Error(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        CloudState.Camera camera = device.camera(asked.get("channelNo").getAsInt());
        if (camera == null || !asked.has("videos")) {
            return CloudRequest.v3Error(1001, "parameter error");
        }
        JsonArray videos = new JsonArray();
        for (JsonElement one : asked.getAsJsonArray("videos")) {
            long seqId = one.getAsJsonObject().get("seqId").getAsLong();
            for (CloudState.CloudRecord record : camera.cloudRecords) {
                if (record.seqId != seqId) {
                    continue;
                }
                JsonObject video = video(device, camera, record);
                String name = device.serial + "-" + camera.channelNo + "-" + record.seqId;
                video.addProperty("coverPic", cloud.address() + "/clouds/covers/" + name + ".jpg");
                video.addProperty("streamUrl", cloud.address() + "/clouds/videos/" + name);
                video.addProperty("fileSize", record.fileSize);
                videos.add(video);
            }
        }
        JsonObject body = CloudRequest.v3Body();
        body.add("videos", videos);
        return CloudRequest.v3(body);
    }

    /** count new stream tokens for the signed-in account. */
    private static CloudRequest.Reply tokens(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        JsonArray tokens = new JsonArray();
        for (int i = 0; i < Math.max(0, Math.min(request.intParam("count", 0), 50)); i++) {
            String token = UUID.randomUUID().toString();
            session.account.playTokens.add(token);
            tokens.add(token);
        }
        JsonObject body = CloudRequest.legacyBody();
        body.add("tokens", tokens);
        return CloudRequest.legacy(body);
    }
}
