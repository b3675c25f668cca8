// Stands in for an older alarm panel (the scp screens) answering the JSON commands the cloud's
// transmit passes through to it ("api/device/transmit", transmissionData {"cmd":N,...}; the panel
// itself is not reachable here). Its subsystems are one document under "panel/subsystems"
// ({"subsystems":[{"subsysIdx":1,"enable":1,"guardType":0,"zoneStatus":[...],...}]}): cmd 1001
// answers the enable flags of all and the state of the one asked for (0: the first), 1002 sets a
// subsystem's guard type (operate: 0 disarmed, 1 away, 2 stay) and answers it as armType, 1018 sets
// its entry and exit delays (enterDelay, exitDelay; kept as inDelayTime, outDelayTime), 1003 clears its
// alarm (zoneAlarm 0 in each zoneStatus entry), 1009 adds the detector serialNum as a new wireless zone
// of it (next free zoneIdx, answered; detecSerialNum, wirelessFlag 1, no camera, the first zone and
// detector types offered), 1020 arms
// (guardeType 1) or disarms (0) one zone in its subsystem's zoneStatus (zoneGuardType) and answers the
// subsystem's guardType as armType. Its zones are JSON objects kept in CloudState.Device.isapi under
// "panel/zone/{zoneIdx}" (zoneName, zoneType, detectorType, inDelay, outDelay, bypassFlag,
// bypassStatus, chanSerialNum, linkChanIdx, ...): cmd 1005 answers one zone's details, 1004 deletes it
// (its subsystem's zoneStatus entry too), 1008 sets its inDelay (inDelayTime), 1007 its outDelay (outDelayTime), 1006 renames
// it (its subsystem's zoneStatus entry too), 1014 sets its zoneType, 1015 its detectorType (detecType), 1016 bypasses it (operate 1) or ends its bypass (0), 1017 links it to a camera channel
// (chanSerialNum, chanIdx; an empty serial and channel 0 unlink it). The zone and detector types it
// offers are one document under "panel/types" (zoneType, detecType: comma-separated ids): cmd 1012
// answers zoneType, 1013 detecType. Its wireless peripherals are one document under
// "panel/wireless" (remoteControlInfoList, wirelessOutputInfoList, wirelessRepeaterInfoList,
// wirelessSirenInfoList, each item with its devId): cmd 1025 answers it, 1026 renames relay relayId of
// output module devId (its relayInfoList item by id), 1027 switches that relay (enable = operate),
// 1028 sets a siren's name and volume, 1029 switches a siren (enable = operate), 263/265/267/269 add a remote control, output module, repeater or siren (serialNum) under
// the next free devId, 264/266/268/270 delete one by devId. Its voice prompts are one document under
// "panel/voice" (soundEnable, soundStatus): cmd 1011 answers it, 1019 sets soundStatus (operate). Cmd
// 1030 sets how long it keeps alarming (continueTime, kept under "panel/warnToneDelayTime"; the cloud
// serves it as the status optional warnToneDelayTime). Every
// answer carries errCode, 0 for done; a zone or peripheral the panel does not have gives NO_ZONE.
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class PanelTransmit {

    /** The subsystem commands: state, arm or disarm, delays. */
    private static final String SUBSYSTEMS = "panel/subsystems";
    private static final int SUBSYSTEM_STATE = 1001;
    private static final int SUBSYSTEM_GUARD = 1002;
    private static final int SUBSYSTEM_DELAY = 1018;
    private static final int SUBSYSTEM_CLEAR_ALARM = 1003;
    private static final int ZONE_GUARD = 1020;
    /** The zone commands: details, rename, bypass, camera link. */
    private static final int ZONE_DETAIL = 1005;
    private static final int ZONE_NAME = 1006;
    private static final int ZONE_BYPASS = 1016;
    private static final int ZONE_CAMERA = 1017;
    private static final int ZONE_TYPE = 1014;
    private static final int DETECTOR_TYPE = 1015;
    private static final int ZONE_OUT_DELAY = 1007;
    private static final int ZONE_IN_DELAY = 1008;
    /** Adding a detector as a zone of a subsystem, and deleting a zone. */
    private static final int ZONE_ADD = 1009;
    private static final int ZONE_DELETE = 1004;
    /** The zone and detector types the panel offers. */
    private static final String TYPES = "panel/types";
    private static final int ZONE_TYPES = 1012;
    private static final int DETECTOR_TYPES = 1013;
    /** The wireless peripherals: the list, a siren's parameters, and the add and delete commands by list. */
    private static final String WIRELESS = "panel/wireless";
    private static final int WIRELESS_LIST = 1025;
    private static final int SIREN_PARAM = 1028;
    private static final int RELAY_PARAM = 1026;
    private static final int RELAY_SWITCH = 1027;
    private static final int SIREN_SWITCH = 1029;
    private static final String[] DELETE_LISTS = {"remoteControlInfoList", "wirelessOutputInfoList",
            "wirelessRepeaterInfoList", "wirelessSirenInfoList"};
    private static final int FIRST_DELETE = 264;
    /** The voice prompts: their state, and switching them on (operate 1) or off (0). */
    private static final String VOICE = "panel/voice";
    private static final int VOICE_STATE = 1011;
    private static final int VOICE_PROMPT = 1019;
    /** How long the panel keeps alarming (seconds), as the device status serves it. */
    static final String WARN_TONE_DELAY = "panel/warnToneDelayTime";
    private static final int WARN_CONTINUE_TIME = 1030;
    /** The panel's error of a command on a zone it does not have. */
    static final int NO_ZONE = 1;

    private PanelTransmit() {
    }

    /** The panel's answer to a JSON command, or null when the command is none of its zone commands. */
    static String answer(CloudState.Device device, String command) {
        JsonObject request = JsonParser.parseString(command).getAsJsonObject();
        int cmd = request.has("cmd") ? request.get("cmd").getAsInt() : 0;
        if (cmd == SUBSYSTEM_STATE || cmd == SUBSYSTEM_GUARD || cmd == SUBSYSTEM_DELAY || cmd == SUBSYSTEM_CLEAR_ALARM) {
            return subsystem(device, cmd, request);
        }
        if (cmd == ZONE_GUARD) {
            return zoneGuard(device, request);
        }
        if (cmd == ZONE_ADD) {
            return addZone(device, request);
        }
        if (cmd == ZONE_TYPES || cmd == DETECTOR_TYPES) {
            String types = device.isapi.get(TYPES);
            JsonObject offered = types == null ? new JsonObject() : JsonParser.parseString(types).getAsJsonObject();
            JsonObject answer = new JsonObject();
            String name = cmd == ZONE_TYPES ? "zoneType" : "detecType";
            answer.add(name, offered.get(name));
            answer.addProperty("errCode", offered.has(name) ? 0 : NO_ZONE);
            return answer.toString();
        }
        if (cmd == WIRELESS_LIST || cmd == SIREN_PARAM || cmd == RELAY_PARAM || cmd == SIREN_SWITCH || cmd == RELAY_SWITCH
                || (cmd >= FIRST_DELETE - 1 && cmd <= FIRST_DELETE + 6)) {
            return wireless(device, cmd, request);
        }
        if (cmd == WARN_CONTINUE_TIME) {
            device.isapi.put(WARN_TONE_DELAY, request.get("continueTime").getAsString());
            JsonObject answer = new JsonObject();
            answer.addProperty("errCode", 0);
            return answer.toString();
        }
        if (cmd == VOICE_STATE || cmd == VOICE_PROMPT) {
            String voice = device.isapi.get(VOICE);
            JsonObject answer = voice == null ? new JsonObject() : JsonParser.parseString(voice).getAsJsonObject();
            if (cmd == VOICE_PROMPT) {
                answer.add("soundStatus", request.get("operate"));
                device.isapi.put(VOICE, answer.toString());
            }
            answer.addProperty("errCode", 0);
            return answer.toString();
        }
        if (cmd != ZONE_DETAIL && cmd != ZONE_NAME && cmd != ZONE_BYPASS && cmd != ZONE_CAMERA && cmd != ZONE_TYPE
                && cmd != DETECTOR_TYPE && cmd != ZONE_IN_DELAY && cmd != ZONE_OUT_DELAY && cmd != ZONE_DELETE) {
            return null;
        }
        String key = "panel/zone/" + request.get("zoneIdx").getAsInt();
        String stored = device.isapi.get(key);
        JsonObject answer = new JsonObject();
        if (stored == null) {
            answer.addProperty("errCode", NO_ZONE);
            return answer.toString();
        }
        JsonObject zone = JsonParser.parseString(stored).getAsJsonObject();
        if (cmd == ZONE_DETAIL) {
            answer = zone.deepCopy();
        } else if (cmd == ZONE_NAME) {
            zone.add("zoneName", request.get("zoneName"));
            renameZoneState(device, request.get("zoneIdx").getAsInt(), request.get("zoneName"));
        } else if (cmd == ZONE_BYPASS) {
            zone.add("bypassStatus", request.get("operate"));
        } else if (cmd == ZONE_TYPE) {
            zone.add("zoneType", request.get("zoneType"));
        } else if (cmd == DETECTOR_TYPE) {
            zone.add("detectorType", request.get("detecType"));
        } else if (cmd == ZONE_IN_DELAY || cmd == ZONE_OUT_DELAY) {
            zone.add(cmd == ZONE_IN_DELAY ? "inDelay" : "outDelay",
                    request.get(cmd == ZONE_IN_DELAY ? "inDelayTime" : "outDelayTime"));
        } else if (cmd == ZONE_DELETE) {
            device.isapi.remove(key);
            removeZoneState(device, request.get("zoneIdx").getAsInt());
            answer.addProperty("errCode", 0);
            return answer.toString();
        } else {
            zone.add("chanSerialNum", request.get("chanSerialNum"));
            zone.add("linkChanIdx", request.get("chanIdx"));
        }
        device.isapi.put(key, zone.toString());
        answer.addProperty("errCode", 0);
        return answer.toString();
    }

    /** A command on the wireless peripherals' document. */
    private static String wireless(CloudState.Device device, int cmd, JsonObject request) {
        String stored = device.isapi.get(WIRELESS);
        JsonObject document = stored == null ? new JsonObject() : JsonParser.parseString(stored).getAsJsonObject();
        JsonObject answer = new JsonObject();
        if (cmd == WIRELESS_LIST) {
            answer = document.deepCopy();
            answer.addProperty("errCode", 0);
            return answer.toString();
        }
        boolean sirenCmd = cmd == SIREN_PARAM || cmd == SIREN_SWITCH;
        boolean relayCmd = cmd == RELAY_PARAM || cmd == RELAY_SWITCH;
        String name = sirenCmd ? "wirelessSirenInfoList"
                : relayCmd ? "wirelessOutputInfoList" : DELETE_LISTS[(cmd - FIRST_DELETE + 1) / 2];
        JsonArray list = document.getAsJsonArray(name);
        if (!sirenCmd && !relayCmd && cmd % 2 == 1) {
            if (list == null) {
                list = new JsonArray();
                document.add(name, list);
            }
            int free = 1;
            for (JsonElement entry : list) {
                free = Math.max(free, entry.getAsJsonObject().get("devId").getAsInt() + 1);
            }
            JsonObject added = new JsonObject();
            added.addProperty("devId", free);
            added.add("serialNo", request.get("serialNum"));
            list.add(added);
            device.isapi.put(WIRELESS, document.toString());
            answer.addProperty("errCode", 0);
            return answer.toString();
        }
        int devId = request.get("devId").getAsInt();
        JsonObject item = null;
        for (JsonElement entry : list == null ? new JsonArray() : list) {
            if (entry.getAsJsonObject().get("devId").getAsInt() == devId) {
                item = entry.getAsJsonObject();
            }
        }
        if (item == null) {
            answer.addProperty("errCode", NO_ZONE);
            return answer.toString();
        }
        if (cmd == SIREN_PARAM) {
            item.add("name", request.get("name"));
            item.add("volume", request.get("volume"));
        } else if (cmd == SIREN_SWITCH) {
            item.add("enable", request.get("operate"));
        } else if (relayCmd) {
            JsonObject relay = null;
            JsonArray relays = item.getAsJsonArray("relayInfoList");
            for (JsonElement entry : relays == null ? new JsonArray() : relays) {
                if (entry.getAsJsonObject().get("id").getAsInt() == request.get("relayId").getAsInt()) {
                    relay = entry.getAsJsonObject();
                }
            }
            if (relay == null) {
                answer.addProperty("errCode", NO_ZONE);
                return answer.toString();
            }
            relay.add(cmd == RELAY_PARAM ? "name" : "enable", request.get(cmd == RELAY_PARAM ? "name" : "operate"));
        } else {
            list.remove(item);
        }
        device.isapi.put(WIRELESS, document.toString());
        answer.addProperty("errCode", 0);
        return answer.toString();
    }

    /** Renames the zone's entry in its subsystem's zoneStatus (the zone as the subsystem state shows it). */
    private static void renameZoneState(CloudState.Device device, int zoneIdx, JsonElement name) {
        String stored = device.isapi.get(SUBSYSTEMS);
        JsonObject document = stored == null ? new JsonObject() : JsonParser.parseString(stored).getAsJsonObject();
        for (JsonElement entry : document.has("subsystems") ? document.getAsJsonArray("subsystems") : new JsonArray()) {
            JsonArray zones = entry.getAsJsonObject().getAsJsonArray("zoneStatus");
            for (JsonElement zone : zones == null ? new JsonArray() : zones) {
                if (zone.getAsJsonObject().get("zoneIdx").getAsInt() == zoneIdx) {
                    zone.getAsJsonObject().add("zoneName", name);
                    device.isapi.put(SUBSYSTEMS, document.toString());
                }
            }
        }
    }

    /** Drops the zone's entry from its subsystem's zoneStatus. */
    private static void removeZoneState(CloudState.Device device, int zoneIdx) {
        String stored = device.isapi.get(SUBSYSTEMS);
        JsonObject document = stored == null ? new JsonObject() : JsonParser.parseString(stored).getAsJsonObject();
        for (JsonElement entry : document.has("subsystems") ? document.getAsJsonArray("subsystems") : new JsonArray()) {
            JsonArray zones = entry.getAsJsonObject().getAsJsonArray("zoneStatus");
            for (JsonElement zone : zones == null ? new JsonArray() : zones) {
                if (zone.getAsJsonObject().get("zoneIdx").getAsInt() == zoneIdx) {
                    zones.remove(zone);
                    device.isapi.put(SUBSYSTEMS, document.toString());
                    return;
                }
            }
        }
    }

    /**
     * Adds the detector serialNum as a wireless zone of subsystem subsysIdx under the next free zone index
     * (its details under "panel/zone/{zoneIdx}", linked to no camera and of the first zone and detector
     * types offered; an entry in the subsystem's zoneStatus) and answers zoneIdx.
     */
    private static String addZone(CloudState.Device device, JsonObject request) {
        String stored = device.isapi.get(SUBSYSTEMS);
        JsonObject document = stored == null ? new JsonObject() : JsonParser.parseString(stored).getAsJsonObject();
        JsonObject chosen = null;
        int free = 1;
        for (JsonElement entry : document.has("subsystems") ? document.getAsJsonArray("subsystems") : new JsonArray()) {
            JsonObject subsystem = entry.getAsJsonObject();
            if (subsystem.get("subsysIdx").getAsInt() == request.get("subsysIdx").getAsInt()) {
                chosen = subsystem;
            }
            JsonArray zones = subsystem.getAsJsonArray("zoneStatus");
            for (JsonElement zone : zones == null ? new JsonArray() : zones) {
                free = Math.max(free, zone.getAsJsonObject().get("zoneIdx").getAsInt() + 1);
            }
        }
        while (device.isapi.containsKey("panel/zone/" + free)) {
            free++;
        }
        JsonObject answer = new JsonObject();
        if (chosen == null) {
            answer.addProperty("errCode", NO_ZONE);
            return answer.toString();
        }
        String types = device.isapi.get(TYPES);
        JsonObject offered = types == null ? new JsonObject() : JsonParser.parseString(types).getAsJsonObject();
        JsonObject zone = new JsonObject();
        zone.add("detecSerialNum", request.get("serialNum"));
        zone.addProperty("wirelessFlag", 1);
        zone.addProperty("chanSerialNum", "");
        zone.addProperty("linkChanIdx", 0);
        if (offered.has("zoneType") && offered.has("detecType")) {
            zone.addProperty("zoneType", offered.get("zoneType").getAsString().split(",")[0]);
            zone.addProperty("detectorType", offered.get("detecType").getAsString().split(",")[0]);
        }
        device.isapi.put("panel/zone/" + free, zone.toString());
        JsonObject status = new JsonObject();
        status.addProperty("zoneIdx", free);
        if (!chosen.has("zoneStatus")) {
            chosen.add("zoneStatus", new JsonArray());
        }
        chosen.getAsJsonArray("zoneStatus").add(status);
        device.isapi.put(SUBSYSTEMS, document.toString());
        answer.addProperty("zoneIdx", free);
        answer.addProperty("errCode", 0);
        return answer.toString();
    }

    /** Arms or disarms one zone: its entry in its subsystem's zoneStatus. */
    private static String zoneGuard(CloudState.Device device, JsonObject request) {
        String stored = device.isapi.get(SUBSYSTEMS);
        JsonObject document = stored == null ? new JsonObject() : JsonParser.parseString(stored).getAsJsonObject();
        JsonArray all = document.has("subsystems") ? document.getAsJsonArray("subsystems") : new JsonArray();
        int zoneIdx = request.get("zoneIdx").getAsInt();
        JsonObject answer = new JsonObject();
        for (JsonElement entry : all) {
            JsonObject subsystem = entry.getAsJsonObject();
            JsonArray zones = subsystem.getAsJsonArray("zoneStatus");
            for (JsonElement zone : zones == null ? new JsonArray() : zones) {
                if (zone.getAsJsonObject().get("zoneIdx").getAsInt() == zoneIdx) {
                    zone.getAsJsonObject().add("zoneGuardType", request.get("guardeType"));
                    device.isapi.put(SUBSYSTEMS, document.toString());
                    answer.add("armType", subsystem.get("guardType"));
                    answer.addProperty("errCode", 0);
                    return answer.toString();
                }
            }
        }
        answer.addProperty("errCode", NO_ZONE);
        return answer.toString();
    }

    /** A command on the subsystems' document. */
    private static String subsystem(CloudState.Device device, int cmd, JsonObject request) {
        String stored = device.isapi.get(SUBSYSTEMS);
        JsonArray all = stored == null ? new JsonArray()
                : JsonParser.parseString(stored).getAsJsonObject().getAsJsonArray("subsystems");
        int asked = request.get("subsysIdx").getAsInt();
        JsonObject chosen = null;
        JsonArray enables = new JsonArray();
        for (JsonElement entry : all) {
            JsonObject subsystem = entry.getAsJsonObject();
            enables.add(subsystem.get("enable"));
            if (subsystem.get("subsysIdx").getAsInt() == asked || (asked == 0 && chosen == null)) {
                chosen = subsystem;
            }
        }
        JsonObject answer = new JsonObject();
        if (chosen == null) {
            answer.addProperty("errCode", NO_ZONE);
            return answer.toString();
        }
        if (cmd == SUBSYSTEM_STATE) {
            answer = chosen.deepCopy();
            answer.add("enableArray", enables);
            answer.addProperty("subsysNum", all.size());
        } else {
            if (cmd == SUBSYSTEM_DELAY) {
                chosen.add("inDelayTime", request.get("enterDelay"));
                chosen.add("outDelayTime", request.get("exitDelay"));
            } else if (cmd == SUBSYSTEM_CLEAR_ALARM) {
                JsonArray zones = chosen.getAsJsonArray("zoneStatus");
                for (JsonElement zone : zones == null ? new JsonArray() : zones) {
                    zone.getAsJsonObject().addProperty("zoneAlarm", 0);
                }
            } else {
                chosen.add("guardType", request.get("operate"));
                answer.add("armType", request.get("operate"));
            }
            JsonObject document = new JsonObject();
            document.add("subsystems", all);
            device.isapi.put(SUBSYSTEMS, document.toString());
        }
        answer.addProperty("errCode", 0);
        return answer.toString();
    }
}
