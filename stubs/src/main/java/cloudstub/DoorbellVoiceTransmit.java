// Stands in for a doorbell answering the volume commands the cloud's transmit passes through to it
// ("api/device/transmit", transmissionData; the doorbell itself is not reachable here). Its volumes
// are one JSON document kept in CloudState.Device.isapi under "doorbell/voice" (auIn, auOut,
// ringOut, talkOut): an empty command {} answers them with rc 1, {"type":t,"value":v} sets the
// microphone (type 1, auIn) or the loudspeaker (type 0, auOut). A doorbell with no such document,
// or without the volume a set names, answers rc NOT_SUPPORTED.
package cloudstub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class DoorbellVoiceTransmit {

    static final String VOICE = "doorbell/voice";
    /** The doorbell's answer to a volume it does not have. */
    static final int NOT_SUPPORTED = 2;

    private DoorbellVoiceTransmit() {
    }

    /** The doorbell's answer to a volume command, or null when the command is not one. */
    static String answer(CloudState.Device device, String command) {
        JsonObject request = JsonParser.parseString(command).getAsJsonObject();
        boolean read = request.size() == 0;
        if (!read && !(request.size() == 2 && request.has("type") && request.has("value"))) {
            return null;
        }
        String stored = device.isapi.get(VOICE);
        JsonObject voice = stored == null ? null : JsonParser.parseString(stored).getAsJsonObject();
        String name = read ? null : request.get("type").getAsInt() == 1 ? "auIn" : "auOut";
        JsonObject answer = new JsonObject();
        if (voice == null || (!read && !voice.has(name))) {
            answer.addProperty("rc", NOT_SUPPORTED);
            return answer.toString();
        }
        if (read) {
            voice.addProperty("rc", 1);
            return voice.toString();
        }
        voice.addProperty(name, request.get("value").getAsInt());
        device.isapi.put(VOICE, voice.toString());
        answer.addProperty("rc", 1);
        return answer.toString();
    }
}
