// Stands in for a device's custom voice clips (its ISAPI AudioAlarm customAudio resource, not
// reachable here): setting clips on channels (CustomAudioApi.configCustomAudio) makes the device
// fetch each clip from the address given; a clip the cloud holds (FileEndpoints) is set on its
// channels, which the device's customAudioStatus document then shows as set ("0"); the answer gives
// each channel's result ("1" set, "2" failed).
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class CustomAudioIsapi {

    static final String CONFIG = "/ISAPI/Event/triggers/notifications/AudioAlarm/customAudio";
    static final String STATUS = "/ISAPI/Event/triggers/notifications/AudioAlarm/customAudioStatus";

    private CustomAudioIsapi() {
    }

    static String config(CloudState state, CloudState.Device device, String document) {
        JsonObject status = device.isapi.containsKey(STATUS)
                ? JsonParser.parseString(device.isapi.get(STATUS)).getAsJsonObject() : new JsonObject();
        if (!status.has("CustomAudioInfoList")) {
            status.add("CustomAudioInfoList", new JsonArray());
        }
        JsonArray results = new JsonArray();
        for (JsonElement entry : JsonParser.parseString(document).getAsJsonObject().getAsJsonArray("CustomAudioInfoList")) {
            JsonObject clip = entry.getAsJsonObject();
            boolean fetched = fetch(state, clip.has("customAudioURL") ? clip.get("customAudioURL").getAsString() : "");
            for (JsonElement channel : clip.getAsJsonArray("channels")) {
                if (fetched) {
                    setStatus(status.getAsJsonArray("CustomAudioInfoList"), channel.getAsString());
                }
                JsonObject result = new JsonObject();
                JsonArray channels = new JsonArray();
                channels.add(channel.getAsString());
                result.add("channels", channels);
                result.addProperty("channelStatus", fetched ? "1" : "2");
                results.add(result);
            }
        }
        device.isapi.put(STATUS, status.toString());
        JsonObject answer = new JsonObject();
        answer.add("CustomAudioResult", results);
        return answer.toString();
    }

    /** Whether the clip at this address is one the cloud holds, not empty. */
    private static boolean fetch(CloudState state, String url) {
        int at = url.indexOf("/" + FileEndpoints.FILES);
        byte[] content = at < 0 ? null : state.file(url.substring(at + 1 + FileEndpoints.FILES.length()));
        return content != null && content.length > 0;
    }

    private static void setStatus(JsonArray list, String channelId) {
        for (JsonElement element : list) {
            JsonObject entry = element.getAsJsonObject();
            if (channelId.equals(entry.get("channelID").getAsString())) {
                entry.addProperty("audioStatus", "0");
                return;
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("channelID", channelId);
        entry.addProperty("audioStatus", "0");
        list.add(entry);
    }
}
