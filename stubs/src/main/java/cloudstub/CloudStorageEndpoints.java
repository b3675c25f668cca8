// Stands in for the cloud service's cloud-storage endpoints (not reachable here): the recordings a
// camera keeps in cloud storage on one day (CloudApiEx.getCloudVideoUpdateList,
// "v3/clouds/videosIncrPerDay"), the days on which it keeps any (CloudApiEx.hasVideoDays,
// "v3/clouds/videoDays"), the details of some of them (cover, stream address, size;
// CloudApiEx.getCloudVideoDetailList, "v3/clouds/videoDetails") and the stream tokens a phone takes to open a cloud stream
// (UserApi.getTokenList, "api/user/token/get"), and a channel's cloud-storage plan with its switch
// (CloudApiEx.getCloudDeviceInfo, "api/cloud/deviceInfo"; setDeviceCloudServerEnable,
// "api/cloud/device/enable"). Answered from CloudState: each camera's cloud recordings and plan,
// and the tokens handed to each account.
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

final class CloudStorageEndpoints {

    private CloudStorageEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("GET", "v3/clouds/videosIncrPerDay", (request, rest) -> videosOfDay(state, request));
        cloud.route("GET", "v3/clouds/videoDays", (request, rest) -> videoDays(state, request));
        cloud.route("POST", "v3/clouds/videoDetails", (request, rest) -> details(cloud, request));
        cloud.route("POST", "api/user/token/get", (request, rest) -> tokens(state, request));
        cloud.route("POST", "api/cloud/deviceInfo", (request, rest) -> cloudDevice(state, request));
        cloud.route("POST", "api/cloud/device/enable", (request, rest) -> cloudEnable(state, request));
    }

    /**
     * The recordings of channelNo of deviceSerial that start on searchDate ("yyyy-MM-dd"), all of
     * them. deleteVideosHash stands for the day's recordings (their seqIds); when the phone's
     * delListHash is another, its list of the day is out of date and allDelType 1 tells it to drop
     * that list and keep the one sent.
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
        int hash = 0;
        for (CloudState.CloudRecord record : camera.cloudRecords) {
            if (!record.startTime.startsWith(day)) {
                continue;
            }
            videos.add(video(device, camera, record));
            hash = 31 * hash + (int) record.seqId;
        }
        JsonObject list = new JsonObject();
        list.addProperty("allDelType", request.intParam("delListHash", 0) != hash ? 1 : 0);
        list.add("videos", videos);
        list.add("deleteVideos", new JsonArray());
        list.addProperty("deleteVideosHash", hash);
        JsonObject body = CloudRequest.v3Body();
        body.add("videos", list);
        return CloudRequest.v3(body);
    }

    /**
     * The days ("yyyy-MM-dd") on which channelNo of deviceSerial has cloud recordings, each once,
     * as cloud-storage days (cloudStorage 1).
     */
    private static CloudRequest.Reply videoDays(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(request.param("deviceSerial"));
        if (device == null || (device.getOwner() != session.account && !session.account.sharedDevices.contains(device))) {
            return CloudRequest.v3Error(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        CloudState.Camera camera = device.camera(request.intParam("channelNo", -1));
        if (camera == null) {
            return CloudRequest.v3Error(1001, "parameter error");
        }
        Set<String> days = new TreeSet<>();
        for (CloudState.CloudRecord record : camera.cloudRecords) {
            days.add(record.startTime.substring(0, 10));
        }
        JsonArray videoDays = new JsonArray();
        for (String day : days) {
            JsonObject one = new JsonObject();
            one.addProperty("day", day);
            one.addProperty("cloudStorage", 1);
            videoDays.add(one);
        }
        JsonObject body = CloudRequest.v3Body();
        body.add("videoDays", videoDays);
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

    /**
     * POST api/cloud/deviceInfo (deviceSerial, channelNo): the channel's cloud-storage service as
     * the plan page reads it, under cloudDevice: its state and, when it has a plan, the plan in
     * serviceList.
     */
    private static CloudRequest.Reply cloudDevice(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(request.param("deviceSerial"));
        if (device == null || device.getOwner() != session.account) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        CloudState.Camera camera = device.camera(request.intParam("channelNo", -1));
        if (camera == null) {
            return CloudRequest.legacyError(1001, "parameter error");
        }
        JsonObject cloudDevice = new JsonObject();
        cloudDevice.addProperty("serial", device.serial);
        cloudDevice.addProperty("channelNo", camera.channelNo);
        cloudDevice.addProperty("devName", camera.name);
        cloudDevice.addProperty("status", camera.cloudStatus);
        JsonArray services = new JsonArray();
        if (camera.cloudStorageDays > 0) {
            JsonObject service = new JsonObject();
            service.addProperty("storageTime", camera.cloudStorageDays);
            service.addProperty("effectTime", camera.cloudEffectTime);
            service.addProperty("expireTime", camera.cloudExpireTime);
            services.add(service);
        }
        cloudDevice.add("serviceList", services);
        JsonObject body = CloudRequest.legacyBody();
        body.add("cloudDevice", cloudDevice);
        return CloudRequest.legacy(body);
    }

    /**
     * POST api/cloud/device/enable (deviceSerial, channelNo, enable 1 or 0): turns the channel's
     * plan on or off; a channel without a plan, or with an expired one, is refused.
     */
    private static CloudRequest.Reply cloudEnable(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(request.param("deviceSerial"));
        if (device == null || device.getOwner() != session.account) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        CloudState.Camera camera = device.camera(request.intParam("channelNo", -1));
        if (camera == null || camera.cloudStorageDays == 0 || camera.cloudStatus == 2) {
            return CloudRequest.legacyError(1001, "parameter error");
        }
        camera.cloudStatus = request.intParam("enable", 0) == 1 ? 1 : 0;
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }
}
