// Stands in for an Axiom hub's ISAPI collections reached through the cloud's ISAPI pass-through
// (the hub itself is not reachable here): its users ("/ISAPI/Security/CloudUserManage/users"),
// cards ("/ISAPI/SecurityCP/Configuration/card"), sirens ("/ISAPI/SecurityCP/Configuration/
// wirelessSiren"), alarm phone numbers ("/ISAPI/SecurityCP/Configuration/messageSendPhoneAdvanced"),
// keypads, repeaters, area times, card readers, remote controls, output modules and alarm receiving
// centres ("/ISAPI/SecurityCP/Configuration/keypad", ".../repeaters", ".../subSysTime", ".../cardReader",
// ".../remoteCtrl", ".../outputModules", ".../ARC"), the messages sent each centre (".../sendARC", its SendARCList; a
// PUT of one centre's changes its entry), the users' permissions ("/ISAPI/Security/UserPermission": a
// PUT of one user's, kept as its own document too, takes that user's place in the list), areas
// (".../subSys") and outputs (".../outputs", searched by a POST,
// those of one output module when the search names its outputModuleNo).
// A peripheral renamed (siren, keypad, repeater, card reader, remote control) has its new name in the
// peripherals' states (".../status/exDevStatus") too; an area set has its name and enabled flag in the
// areas' states ("/ISAPI/SecurityCP/status/subSystems").
// A collection is the JSON list document kept in CloudState.Device.isapi under the collection's path
// ({"List":[{"CloudUserManage":{...}}]}); a POST of one item gives it the next free id and adds it
// there, a search answers one page of it (for mode "userName", of the users of that user name); a user,
// card, siren, phone number or remote control is read,
// changed and deleted by its id, a keypad, repeater, area, area time, card reader, output module, output or receiving centre read
// and changed. In card add mode (card/mode {"CardMode":{"mode":"enter"}}) the hub takes in the card
// held to its reader (CloudState.Device.cardAtReader) as a new card; in remote control add mode
// (remoteCtrl/mode {"RemoteCtrlMode":{"mode":"enter"}}) the keyfob held up to it
// (CloudState.Device.keyfobHeldUp) as a new remote control. A PUT to users/patchDelete
// removes the users named by user name, user type, phone, e-mail or operate type; a POST to
// users/byType answers the users of the user name asked (mode "userName").
// A zone's configuration set (PUT ".../zones/{id}", kept as its own document) renames it in the zone
// states too. Its zones ("/ISAPI/SecurityCP/Configuration/zones") take in a detector by hand: the zone add mode
// ({"ZoneMode":{"mode":"enter","sequence":...}}) refuses a serial one of its zones already holds;
// else the detector of that serial powered on near the hub (CloudState.Device.peripheralsAtHand)
// becomes a new zone. A find-me started on a peripheral ("/ISAPI/SecurityCP/control/findMe") has it
// beep for FIND_ME_SECONDS, kept under that path until stopped. A signal strength test started on a
// zone ("/ISAPI/SecurityCP/control/signalStrengthDetection/start") answers that zone's signal from
// its zone states until stopped; a zone's walk test (".../control/zones/{id}/detection") succeeds
// once that zone's state is "trigger". A camera linked to the hub by a POST to its camera channels
// ("/ISAPI/ContentMgmt/InputProxy/channels") joins the channel list and their states (connected);
// a camera or recorder probed first (".../InputProxy/sourceCapability") answers its video inputs; a
// linked camera's channel changed (PUT ".../channels/{id}") changes its entry in the list, one deleted leaves both.
// A repeaters' pairing test started (".../repeaters/match", kept under that path) pairs each repeater
// with the zones whose states say they reach the hub through it (Zone.isViaRepeater, repeaterName).
// One zone's state (GET ".../status/zones/{id}") is its entry in the zone states with its stored
// configuration's fields; one siren's (GET ".../status/sirenStatus/{id}") its stored siren with its
// entry in the peripherals' states (".../status/exDevStatus"). The outputs' states (a POST search of
// ".../status/outputStatus") are the stored outputs' ids, names and switch states ("status", off
// until switched); a first-generation hub's output switch sets that state (see switchOutputs).
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;

final class HubIsapi {

    /** The hub's users and the search over them. */
    private static final String USERS = "/ISAPI/Security/CloudUserManage/users";
    private static final String USER_SEARCH = USERS + "/search";
    private static final String USERS_BY_TYPE = USERS + "/byType";
    /** The hub's cards, its card add mode and the card it took in last. */
    private static final String CARDS = "/ISAPI/SecurityCP/Configuration/card";
    private static final String CARD_MODE = CARDS + "/mode";
    private static final String CARD_ADDED = CARDS + "/currentAddAsyn";
    /** The hub's zones, their add mode and the zone it took in last. */
    private static final String ZONES = "/ISAPI/SecurityCP/Configuration/zones";
    private static final String ZONE_MODE = ZONES + "/mode";
    private static final String ZONE_ADDED = ZONES + "/currentAddAsyn";
    /** A peripheral's find-me: the one beeping now, and for how long a start has it beep. */
    private static final String FIND_ME = "/ISAPI/SecurityCP/control/findMe";
    private static final int FIND_ME_SECONDS = 60;
    /** The hub's error for a peripheral it already holds. */
    private static final int DEV_ALREADY_ADDED = 0x4000800A;
    /** The hub's sirens and keypads. */
    private static final String SIRENS = "/ISAPI/SecurityCP/Configuration/wirelessSiren";
    /** The hub's alarm phone numbers (the hub's key is spelled "PhoneAnvanced"). */
    private static final String PHONES = "/ISAPI/SecurityCP/Configuration/messageSendPhoneAdvanced";
    private static final String KEYPADS = "/ISAPI/SecurityCP/Configuration/keypad";
    private static final String REPEATERS = "/ISAPI/SecurityCP/Configuration/repeaters";
    /** The hub's areas (name, enabled, linked zones). */
    private static final String SUBSYS = "/ISAPI/SecurityCP/Configuration/subSys";
    /** The hub's areas' times (auto arming and disarming, delays, weekend and holiday exceptions). */
    private static final String SUBSYS_TIMES = "/ISAPI/SecurityCP/Configuration/subSysTime";
    /**
     * A peripheral's signal strength test (the peripheral under test kept under this path until
     * stopped), its answer while on, and the zone states that hold a zone detector's signal.
     */
    private static final String SIGNAL_TEST = "/ISAPI/SecurityCP/control/signalStrengthDetection";
    private static final String SIGNAL_STATUS = "/ISAPI/SecurityCP/status/signalStrengthDetection";
    private static final String ZONE_STATUS = "/ISAPI/SecurityCP/status/zones";
    private static final int SIGNAL_TEST_SECONDS = 180;
    /** A zone's walk test (kept under its path until stopped) and how long it runs. */
    private static final String ZONE_TEST = "/ISAPI/SecurityCP/control/zones/(\\d+)/detection";
    private static final int ZONE_TEST_SECONDS = 120;
    /** The hub's remote controls (key fobs), their add mode and the remote control it took in last. */
    private static final String REMOTE_CTRLS = "/ISAPI/SecurityCP/Configuration/remoteCtrl";
    private static final String REMOTE_CTRL_MODE = REMOTE_CTRLS + "/mode";
    private static final String REMOTE_CTRL_ADDED = REMOTE_CTRLS + "/currentAddAsyn";
    /** The hub's output modules (their tamper input, protections and heartbeat). */
    private static final String OUTPUT_MODULES = "/ISAPI/SecurityCP/Configuration/outputModules";
    /** The hub's card readers. */
    private static final String CARD_READERS = "/ISAPI/SecurityCP/Configuration/cardReader";
    /** The hub's alarm receiving centres. */
    private static final String ARCS = "/ISAPI/SecurityCP/Configuration/ARC";
    /** The permissions of the hub's users (a list of each user's permission, by id). */
    private static final String PERMISSIONS = "/ISAPI/Security/UserPermission";
    /** Which messages the hub sends each alarm receiving centre (its list under SendARCList). */
    private static final String SEND_ARCS = "/ISAPI/SecurityCP/Configuration/sendARC";
    /** The hub's outputs (an output module's relays: their scenarios); a POST of the list searches it. */
    static final String OUTPUTS = "/ISAPI/SecurityCP/Configuration/outputs";
    /** The outputs' states, searched by a POST. */
    private static final String OUTPUT_STATUS = "/ISAPI/SecurityCP/status/outputStatus";
    /** One siren's state, and the peripherals' states (ExDevStatus.SirenList[].Siren) it is read from. */
    private static final String SIREN_STATUS = "/ISAPI/SecurityCP/status/sirenStatus";
    private static final String EXDEV_STATUS = "/ISAPI/SecurityCP/status/exDevStatus";
    /** The repeaters' pairing test (kept under this path once started) and how long it runs. */
    private static final String REPEATERS_MATCH = REPEATERS + "/match";
    private static final int REPEATERS_MATCH_SECONDS = 60;
    /** The hub's camera channels (IP cameras linked to it) and their states. */
    private static final String INPUT_CHANNELS = "/ISAPI/ContentMgmt/InputProxy/channels";
    /** The hub's probe of a camera or recorder on its network before linking it. */
    private static final String SOURCE_CAP = "/ISAPI/ContentMgmt/InputProxy/sourceCapability";

    private HubIsapi() {
    }

    /** The hub's answer to a request on one of its collections, or null when the path is none. */
    static String answer(CloudState.Device device, String method, String path, String url, String document) {
        if ("POST".equals(method) && USERS.equals(path)) {
            return add(device, USERS, "CloudUserManage", document, url);
        }
        if ("POST".equals(method) && USER_SEARCH.equals(path)) {
            return search(device, USERS, "CloudUserManage", "CloudUserManageCond", "CloudUserManageList", document);
        }
        if ("POST".equals(method) && USERS_BY_TYPE.equals(path)) {
            return usersByName(device, document);
        }
        if ("PUT".equals(method) && (USERS + "/patchDelete").equals(path)) {
            return patchDelete(device, document, url);
        }
        if ("GET".equals(method) && CARD_ADDED.equals(path)) {
            return cardAdded(device, url);
        }
        if ("GET".equals(method) && REMOTE_CTRL_ADDED.equals(path)) {
            return remoteCtrlAdded(device, url);
        }
        if ("PUT".equals(method) && FIND_ME.equals(path)) {
            return findMe(device, document);
        }
        if ("PUT".equals(method) && (SIGNAL_TEST + "/start").equals(path)) {
            device.isapi.put(SIGNAL_TEST, document);
            return detectionResult(SIGNAL_TEST_SECONDS);
        }
        if ("PUT".equals(method) && (SIGNAL_TEST + "/stop").equals(path)) {
            device.isapi.remove(SIGNAL_TEST);
            return detectionResult(null);
        }
        if ("PUT".equals(method) && path.matches(ZONE_TEST)) {
            device.isapi.put(path, document);
            return detectionResult(ZONE_TEST_SECONDS);
        }
        if ("PUT".equals(method) && path.matches(ZONE_TEST + "/stop")) {
            device.isapi.remove(path.substring(0, path.length() - "/stop".length()));
            return detectionResult(null);
        }
        if ("GET".equals(method) && path.matches(ZONE_TEST + "/progress")) {
            return zoneTestProgress(device, path.substring(0, path.length() - "/progress".length()));
        }
        if ("GET".equals(method) && SIGNAL_STATUS.equals(path)) {
            return signalStrength(device);
        }
        if ("PUT".equals(method) && ZONE_MODE.equals(path)) {
            return zoneMode(device, url, document);
        }
        if ("GET".equals(method) && ZONE_ADDED.equals(path)) {
            return zoneAdded(device, url);
        }
        if ("PUT".equals(method) && path.matches(ZONES + "/\\d+") && device.isapi.containsKey(ZONE_STATUS)) {
            return setZone(device, path, document, url);
        }
        if (path.matches(USERS + "/\\d+")) {
            return item(device, method, USERS, "CloudUserManage", Integer.parseInt(path.substring(USERS.length() + 1)), document, url);
        }
        if (path.matches(CARDS + "/\\d+")) {
            return item(device, method, CARDS, "Card", Integer.parseInt(path.substring(CARDS.length() + 1)), document, url);
        }
        if (path.matches(SIRENS + "/\\d+")) {
            return item(device, method, SIRENS, "Siren", Integer.parseInt(path.substring(SIRENS.length() + 1)), document, url);
        }
        if (path.matches(PHONES + "/\\d+")) {
            return item(device, method, PHONES, "PhoneAnvanced", Integer.parseInt(path.substring(PHONES.length() + 1)), document, url);
        }
        if (path.matches(KEYPADS + "/\\d+")) {
            return item(device, method, KEYPADS, "Keypad", Integer.parseInt(path.substring(KEYPADS.length() + 1)), document, url);
        }
        if (path.matches(REPEATERS + "/\\d+")) {
            return item(device, method, REPEATERS, "Repeater", Integer.parseInt(path.substring(REPEATERS.length() + 1)), document, url);
        }
        if (path.matches(SUBSYS + "/\\d+") && device.isapi.containsKey(SUBSYS)) {
            // as with area times, each area's own document is kept in step with the list
            if ("PUT".equals(method)) {
                device.isapi.put(path, document);
                areaState(device, JsonParser.parseString(document).getAsJsonObject().getAsJsonObject("SubSys"));
            }
            return item(device, method, SUBSYS, "SubSys", Integer.parseInt(path.substring(SUBSYS.length() + 1)), document, url);
        }
        if (path.matches(SUBSYS_TIMES + "/\\d+") && device.isapi.containsKey(SUBSYS_TIMES)) {
            // a hub that lists its area times keeps each area's own document in step with the list
            if ("PUT".equals(method)) {
                device.isapi.put(path, document);
            }
            return item(device, method, SUBSYS_TIMES, "SubSysTime", Integer.parseInt(path.substring(SUBSYS_TIMES.length() + 1)), document, url);
        }
        if (path.matches(REMOTE_CTRLS + "/\\d+")) {
            return item(device, method, REMOTE_CTRLS, "RemoteCtrl", Integer.parseInt(path.substring(REMOTE_CTRLS.length() + 1)), document, url);
        }
        if (path.matches(OUTPUT_MODULES + "/\\d+")) {
            return item(device, method, OUTPUT_MODULES, "OutputModule", Integer.parseInt(path.substring(OUTPUT_MODULES.length() + 1)), document, url);
        }
        if (path.matches(CARD_READERS + "/\\d+")) {
            return item(device, method, CARD_READERS, "CardReader", Integer.parseInt(path.substring(CARD_READERS.length() + 1)), document, url);
        }
        if ("PUT".equals(method) && path.matches(PERMISSIONS + "/\\d+") && device.isapi.containsKey(PERMISSIONS)) {
            device.isapi.put(path, document);
            return setPermission(device, Integer.parseInt(path.substring(PERMISSIONS.length() + 1)), document, url);
        }
        if ("PUT".equals(method) && path.matches(SEND_ARCS + "/\\d+") && device.isapi.containsKey(SEND_ARCS)) {
            return setSendArc(device, Integer.parseInt(path.substring(SEND_ARCS.length() + 1)), document, url);
        }
        if (path.matches(ARCS + "/\\d+")) {
            return item(device, method, ARCS, "ARC", Integer.parseInt(path.substring(ARCS.length() + 1)), document, url);
        }
        if ("POST".equals(method) && OUTPUTS.equals(path)) {
            return search(device, OUTPUTS, "Output", "OutputCond", "OutputSearch", document);
        }
        if (path.matches(OUTPUTS + "/\\d+")) {
            return item(device, method, OUTPUTS, "Output", Integer.parseInt(path.substring(OUTPUTS.length() + 1)), document, url);
        }
        if ("POST".equals(method) && OUTPUT_STATUS.equals(path)) {
            return outputStates(device, document);
        }
        if ("GET".equals(method) && path.matches(ZONE_STATUS + "/\\d+")) {
            return zoneState(device, Integer.parseInt(path.substring(ZONE_STATUS.length() + 1)), url);
        }
        if ("GET".equals(method) && path.matches(SIREN_STATUS + "/\\d+")) {
            return sirenState(device, Integer.parseInt(path.substring(SIREN_STATUS.length() + 1)), url);
        }
        if ("POST".equals(method) && INPUT_CHANNELS.equals(path)) {
            return linkCamera(device, document, url);
        }
        if (("PUT".equals(method) || "DELETE".equals(method)) && path.matches(INPUT_CHANNELS + "/\\d+")
                && device.isapi.containsKey(INPUT_CHANNELS)) {
            return changeCamera(device, method, Integer.parseInt(path.substring(INPUT_CHANNELS.length() + 1)), document, url);
        }
        if ("PUT".equals(method) && REPEATERS_MATCH.equals(path)) {
            return repeatersMatch(device, document);
        }
        if ("GET".equals(method) && (REPEATERS_MATCH + "/progress").equals(path)) {
            return repeatersMatchProgress(device);
        }
        if ("POST".equals(method) && SOURCE_CAP.equals(path)) {
            return sourceCapability(device, document, url);
        }
        return null;
    }

    /**
     * One page of the outputs' states (OutputSearch with its OutputList): each stored output's id,
     * name and switch state (its "status", off while never switched).
     */
    private static String outputStates(CloudState.Device device, String document) {
        JsonObject answer = JsonParser.parseString(search(device, OUTPUTS, "Output", "OutputCond", "OutputSearch", document))
                .getAsJsonObject();
        JsonObject result = answer.getAsJsonObject("OutputSearch");
        JsonArray states = new JsonArray();
        for (JsonElement entry : result.remove("List").getAsJsonArray()) {
            JsonObject output = entry.getAsJsonObject().getAsJsonObject("Output");
            JsonObject state = new JsonObject();
            state.add("id", output.get("id"));
            if (output.has("name")) {
                state.add("name", output.get("name"));
            }
            state.addProperty("status", output.has("status") ? output.get("status").getAsString() : "off");
            JsonObject wrapped = new JsonObject();
            wrapped.add("Output", state);
            states.add(wrapped);
        }
        result.add("OutputList", states);
        return answer.toString();
    }

    /** Puts the permission sent in place of the user's of this id in the stored list (added if it has none). */
    private static String setPermission(CloudState.Device device, int id, String document, String url) {
        JsonObject stored = JsonParser.parseString(device.isapi.get(PERMISSIONS)).getAsJsonObject();
        JsonArray list = stored.getAsJsonArray("List");
        for (int i = 0; i < list.size(); i++) {
            JsonObject permission = list.get(i).getAsJsonObject();
            if (permission.has("id") && permission.get("id").getAsInt() == id) {
                list.remove(i);
                break;
            }
        }
        list.add(JsonParser.parseString(document));
        device.isapi.put(PERMISSIONS, stored.toString());
        return status(url, 1, "OK", "ok", null);
    }

    /** Changes the fields sent (SendARC) of the centre of this id in the stored SendARCList. */
    private static String setSendArc(CloudState.Device device, int id, String document, String url) {
        JsonObject sent = JsonParser.parseString(document).getAsJsonObject().getAsJsonObject("SendARC");
        JsonObject stored = JsonParser.parseString(device.isapi.get(SEND_ARCS)).getAsJsonObject();
        JsonObject arc = find(stored.getAsJsonArray("SendARCList"), "SendARC", id);
        if (arc == null) {
            return status(url, 4, "Invalid Content", "badParameters", null);
        }
        for (java.util.Map.Entry<String, JsonElement> field : sent.entrySet()) {
            arc.add(field.getKey(), field.getValue());
        }
        device.isapi.put(SEND_ARCS, stored.toString());
        return status(url, 1, "OK", "ok", null);
    }

    /** Sets the switch state ("on" or "off") of the stored outputs of these ids. */
    static String switchOutputs(CloudState.Device device, JsonArray ids, String state, String url) {
        JsonArray list = list(device, OUTPUTS);
        for (JsonElement entry : list) {
            JsonObject output = entry.getAsJsonObject().getAsJsonObject("Output");
            if (ids.contains(output.get("id"))) {
                output.addProperty("status", state);
            }
        }
        JsonObject stored = new JsonObject();
        stored.add("List", list);
        device.isapi.put(OUTPUTS, stored.toString());
        return status(url, 1, "OK", "ok", null);
    }

    /**
     * A zone's configuration set (kept as the zone's own document): a new zoneName is also the
     * zone's name in the zone states, as the hub's status reports it.
     */
    private static String setZone(CloudState.Device device, String path, String document, String url) {
        device.isapi.put(path, document);
        JsonObject zone = JsonParser.parseString(document).getAsJsonObject().getAsJsonObject("Zone");
        JsonObject states = JsonParser.parseString(device.isapi.get(ZONE_STATUS)).getAsJsonObject();
        int id = Integer.parseInt(path.substring(ZONES.length() + 1));
        JsonObject state = states.has("ZoneList") ? find(states.getAsJsonArray("ZoneList"), "Zone", id) : null;
        if (state != null && zone != null && zone.has("zoneName")) {
            state.add("name", zone.get("zoneName"));
            device.isapi.put(ZONE_STATUS, states.toString());
        }
        return status(url, 1, "OK", "ok", null);
    }

    /**
     * One zone's state ({"ZoneInfo":{...}}): its entry in the zone states (its name also as
     * zoneName), with the fields of its stored configuration (the zones' list, or the zone's own
     * document) it lacks.
     */
    private static String zoneState(CloudState.Device device, int id, String url) {
        JsonObject zone = entryOf(device.isapi.get(ZONE_STATUS), null, "ZoneList", "Zone", id);
        if (zone == null) {
            return status(url, 4, "Invalid Content", "badParameters", null);
        }
        JsonObject config = find(list(device, ZONES), "Zone", id);
        String own = device.isapi.get(ZONES + "/" + id);
        if (config == null && own != null) {
            config = JsonParser.parseString(own).getAsJsonObject().getAsJsonObject("Zone");
        }
        if (!zone.has("zoneName") && zone.has("name")) {
            zone.add("zoneName", zone.get("name"));
        }
        JsonObject answer = new JsonObject();
        answer.add("ZoneInfo", withAbsent(zone, config));
        return answer.toString();
    }

    /**
     * One siren's state ({"sirenInfo":{...}}): its stored siren (volume, alarm duration, strobe,
     * indicators), with the fields of its entry in the peripherals' states it lacks.
     */
    private static String sirenState(CloudState.Device device, int id, String url) {
        JsonObject siren = find(list(device, SIRENS), "Siren", id);
        JsonObject state = entryOf(device.isapi.get(EXDEV_STATUS), "ExDevStatus", "SirenList", "Siren", id);
        if (siren == null && state == null) {
            return status(url, 4, "Invalid Content", "badParameters", null);
        }
        JsonObject answer = new JsonObject();
        answer.add("sirenInfo", withAbsent(siren == null ? state : siren.deepCopy(), siren == null ? null : state));
        return answer.toString();
    }

    /** A copy of the item of this id in a stored status document's list (under its outer key, if any), or null. */
    private static JsonObject entryOf(String stored, String outer, String listKey, String key, int id) {
        JsonObject document = stored == null ? new JsonObject() : JsonParser.parseString(stored).getAsJsonObject();
        if (outer != null) {
            document = document.has(outer) ? document.getAsJsonObject(outer) : new JsonObject();
        }
        JsonObject item = document.has(listKey) ? find(document.getAsJsonArray(listKey), key, id) : null;
        return item == null ? null : item.deepCopy();
    }

    /** The item with the fields of the other (if any) that it lacks. */
    private static JsonObject withAbsent(JsonObject item, JsonObject other) {
        if (other != null) {
            for (java.util.Map.Entry<String, JsonElement> field : other.entrySet()) {
                if (!item.has(field.getKey())) {
                    item.add(field.getKey(), field.getValue());
                }
            }
        }
        return item;
    }

    /** Starts ({"RepeatersMatch":{"operation":"start"}}) or stops the repeaters' pairing test. */
    private static String repeatersMatch(CloudState.Device device, String document) {
        JsonObject result = new JsonObject();
        if ("start".equals(JsonParser.parseString(document).getAsJsonObject().getAsJsonObject("RepeatersMatch")
                .get("operation").getAsString())) {
            device.isapi.put(REPEATERS_MATCH, document);
            result.addProperty("time", REPEATERS_MATCH_SECONDS);
        } else {
            device.isapi.remove(REPEATERS_MATCH);
        }
        result.addProperty("operRes", "success");
        JsonObject answer = new JsonObject();
        answer.add("RepeatersMatchResult", result);
        return answer.toString();
    }

    /**
     * The pairing test's result: idle while none was started; else each repeater with the zones
     * reaching the hub through it (status success, or failed for a repeater no zone goes through).
     */
    private static String repeatersMatchProgress(CloudState.Device device) {
        JsonObject progress = new JsonObject();
        if (!device.isapi.containsKey(REPEATERS_MATCH)) {
            progress.addProperty("status", "idle");
        } else {
            String zones = device.isapi.get(ZONE_STATUS);
            JsonArray matches = new JsonArray();
            for (JsonElement entry : list(device, REPEATERS)) {
                JsonObject repeater = entry.getAsJsonObject().getAsJsonObject("Repeater");
                JsonArray paired = new JsonArray();
                for (JsonElement state : zones == null ? new JsonArray()
                        : JsonParser.parseString(zones).getAsJsonObject().getAsJsonArray("ZoneList")) {
                    JsonObject zone = state.getAsJsonObject().getAsJsonObject("Zone");
                    if (zone.has("isViaRepeater") && zone.get("isViaRepeater").getAsBoolean() && zone.has("repeaterName")
                            && zone.get("repeaterName").getAsString().equals(repeater.get("name").getAsString())) {
                        JsonObject dev = new JsonObject();
                        dev.add("id", zone.get("id"));
                        dev.addProperty("type", "zone");
                        dev.add("name", zone.get("name"));
                        dev.add("model", zone.get("model"));
                        paired.add(dev);
                    }
                }
                JsonObject match = new JsonObject();
                match.add("id", repeater.get("id"));
                match.addProperty("status", paired.size() > 0 ? "success" : "failed");
                match.add("List", paired);
                matches.add(match);
            }
            progress.addProperty("status", "success");
            progress.add("MatchList", matches);
        }
        JsonObject answer = new JsonObject();
        answer.add("RepeatersMatchProgress", progress);
        return answer.toString();
    }

    /**
     * A camera linked to the hub ({"id":..,"sourceInputPortDescriptor":{...}}) joins its channels
     * ({"channelList":[...]}) and their states ({"channelStatusList":[...]}): connected, streaming
     * on the channel's main and sub stream (channel 1: "101", "102").
     */
    private static String linkCamera(CloudState.Device device, String document, String url) {
        JsonObject channel = JsonParser.parseString(document).getAsJsonObject();
        int id = channel.get("id").getAsInt();
        JsonObject state = new JsonObject();
        state.addProperty("id", id);
        state.addProperty("online", true);
        state.addProperty("chanDetectResult", "connect");
        state.add("sourceInputPortDescriptor", channel.get("sourceInputPortDescriptor"));
        JsonArray streams = new JsonArray();
        for (String stream : new String[] {"01", "02"}) {
            JsonObject streamId = new JsonObject();
            streamId.addProperty("streamingProxyChannelId", id + stream);
            streams.add(streamId);
        }
        state.add("streamingProxyChannelIdList", streams);
        append(device, INPUT_CHANNELS, "channelList", channel);
        append(device, INPUT_CHANNELS + "/status", "channelStatusList", state);
        return status(url, 1, "OK", "ok", id);
    }

    /**
     * A linked camera's channel changed (PUT: the fields sent take its entry's place in the channel
     * list) or unlinked (DELETE: it leaves the channel list and their states).
     */
    private static String changeCamera(CloudState.Device device, String method, int id, String document, String url) {
        boolean found = false;
        for (String[] stored : new String[][] {{INPUT_CHANNELS, "channelList"}, {INPUT_CHANNELS + "/status", "channelStatusList"}}) {
            JsonObject all = JsonParser.parseString(device.isapi.getOrDefault(stored[0], "{}")).getAsJsonObject();
            JsonArray list = all.has(stored[1]) ? all.getAsJsonArray(stored[1]) : new JsonArray();
            for (int i = 0; i < list.size(); i++) {
                JsonObject channel = list.get(i).getAsJsonObject();
                if (channel.get("id").getAsInt() != id) {
                    continue;
                }
                found = true;
                if ("DELETE".equals(method)) {
                    list.remove(i);
                } else if (stored[1].equals("channelList")) {
                    for (java.util.Map.Entry<String, JsonElement> field : JsonParser.parseString(document).getAsJsonObject().entrySet()) {
                        channel.add(field.getKey(), field.getValue());
                    }
                }
                device.isapi.put(stored[0], all.toString());
                break;
            }
        }
        return found ? status(url, 1, "OK", "ok", null) : status(url, 4, "Invalid Content", "badParameters", null);
    }

    /**
     * The hub probes the source at the address asked about ({"ipAddress":..}): a camera or recorder
     * on its network (CloudState.Device.camerasOnNetwork) answers its number of video inputs.
     */
    private static String sourceCapability(CloudState.Device device, String document, String url) {
        Integer inputs = device.camerasOnNetwork.get(
                JsonParser.parseString(document).getAsJsonObject().get("ipAddress").getAsString());
        if (inputs == null) {
            return status(url, 4, "Invalid Operation", "deviceOffline", null);
        }
        return "{\"isSupportLiveView\":true,\"videoInputNums\":" + inputs + "}";
    }

    /** Adds an item to the list document under key kept at path. */
    private static void append(CloudState.Device device, String path, String key, JsonObject item) {
        String stored = device.isapi.get(path);
        JsonObject document = stored == null ? new JsonObject() : JsonParser.parseString(stored).getAsJsonObject();
        if (!document.has(key)) {
            document.add(key, new JsonArray());
        }
        document.getAsJsonArray(key).add(item);
        device.isapi.put(path, document.toString());
    }

    /**
     * The card add mode's state: a card held to the reader while the mode is on is added to the
     * cards (status success); else the hub is still waiting (processing).
     */
    private static String cardAdded(CloudState.Device device, String url) {
        String mode = device.isapi.get(CARD_MODE);
        boolean adding = mode != null && "enter".equals(JsonParser.parseString(mode).getAsJsonObject()
                .getAsJsonObject("CardMode").get("mode").getAsString());
        String seq = device.cardAtReader;
        JsonObject card = new JsonObject();
        if (adding && seq != null) {
            device.cardAtReader = null;
            card.addProperty("seq", seq);
            card.addProperty("enabled", true);
            JsonObject wrapped = new JsonObject();
            wrapped.add("Card", card);
            int id = JsonParser.parseString(add(device, CARDS, "Card", wrapped.toString(), url)).getAsJsonObject()
                    .get("id").getAsInt();
            card = find(list(device, CARDS), "Card", id);
            card.addProperty("status", "success");
        } else {
            card.addProperty("status", "processing");
        }
        JsonObject answer = new JsonObject();
        answer.add("Card", card);
        return answer.toString();
    }

    /**
     * The remote control add mode's state: a keyfob held up while the mode is on is added to the
     * remote controls (status success); else the hub is still waiting (processing).
     */
    private static String remoteCtrlAdded(CloudState.Device device, String url) {
        String mode = device.isapi.get(REMOTE_CTRL_MODE);
        boolean adding = mode != null && "enter".equals(JsonParser.parseString(mode).getAsJsonObject()
                .getAsJsonObject("RemoteCtrlMode").get("mode").getAsString());
        String seq = device.keyfobHeldUp;
        JsonObject remoteCtrl = new JsonObject();
        if (adding && seq != null) {
            device.keyfobHeldUp = null;
            remoteCtrl.addProperty("seq", seq);
            remoteCtrl.addProperty("enabled", true);
            JsonObject wrapped = new JsonObject();
            wrapped.add("RemoteCtrl", remoteCtrl);
            int id = JsonParser.parseString(add(device, REMOTE_CTRLS, "RemoteCtrl", wrapped.toString(), url)).getAsJsonObject()
                    .get("id").getAsInt();
            remoteCtrl = find(list(device, REMOTE_CTRLS), "RemoteCtrl", id).deepCopy();
            remoteCtrl.addProperty("status", "success");
        } else {
            remoteCtrl.addProperty("status", "processing");
        }
        JsonObject answer = new JsonObject();
        answer.add("RemoteCtrl", remoteCtrl);
        return answer.toString();
    }

    /** Starts ({"Detection":{"operation":"start",...}}) or stops a peripheral's find-me. */
    private static String findMe(CloudState.Device device, String document) {
        JsonObject result = new JsonObject();
        if ("start".equals(JsonParser.parseString(document).getAsJsonObject().getAsJsonObject("Detection")
                .get("operation").getAsString())) {
            device.isapi.put(FIND_ME, document);
            result.addProperty("detectionTime", FIND_ME_SECONDS);
        } else {
            device.isapi.remove(FIND_ME);
        }
        result.addProperty("operRes", "success");
        JsonObject answer = new JsonObject();
        answer.add("Result", result);
        return answer.toString();
    }

    /** The answer to a test started (for the seconds it runs) or stopped. */
    private static String detectionResult(Integer seconds) {
        JsonObject result = new JsonObject();
        if (seconds != null) {
            result.addProperty("detectionTime", seconds);
        }
        result.addProperty("operRes", "success");
        JsonObject answer = new JsonObject();
        answer.add("Result", result);
        return answer.toString();
    }

    /**
     * The signal of the peripheral under test: a zone's detector signal from the zone states
     * (ZoneList[].Zone.signal); none while no test runs or for a peripheral the states don't hold.
     */
    private static String signalStrength(CloudState.Device device) {
        JsonObject detection = new JsonObject();
        String test = device.isapi.get(SIGNAL_TEST);
        detection.addProperty("status", test == null ? "idle" : "testing");
        String zones = device.isapi.get(ZONE_STATUS);
        if (test != null && zones != null) {
            int id = JsonParser.parseString(test).getAsJsonObject().getAsJsonObject("SignalStrengthDetectionMode")
                    .get("id").getAsInt();
            for (JsonElement entry : JsonParser.parseString(zones).getAsJsonObject().getAsJsonArray("ZoneList")) {
                JsonObject zone = entry.getAsJsonObject().getAsJsonObject("Zone");
                if (zone.get("id").getAsInt() == id && zone.has("signal")) {
                    detection.add("signal", zone.get("signal"));
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("SignalStrengthDetection", detection);
        return answer.toString();
    }

    /**
     * A zone walk test's progress: success once the zone's detector is triggered (its zone state
     * "trigger"), processing while the test waits for it, failed when no test runs.
     */
    private static String zoneTestProgress(CloudState.Device device, String test) {
        JsonObject progress = new JsonObject();
        String status = device.isapi.containsKey(test) ? "processing" : "failed";
        String zones = device.isapi.get(ZONE_STATUS);
        int id = Integer.parseInt(test.replaceAll(ZONE_TEST, "$1"));
        if ("processing".equals(status) && zones != null) {
            for (JsonElement entry : JsonParser.parseString(zones).getAsJsonObject().getAsJsonArray("ZoneList")) {
                JsonObject zone = entry.getAsJsonObject().getAsJsonObject("Zone");
                if (zone.get("id").getAsInt() == id && zone.has("status") && "trigger".equals(zone.get("status").getAsString())) {
                    status = "success";
                }
            }
        }
        progress.addProperty("progress", "success".equals(status) ? 100 : 0);
        progress.addProperty("status", status);
        return progress.toString();
    }

    /** The zone add mode: refused for a serial a zone already holds, else kept. */
    private static String zoneMode(CloudState.Device device, String url, String document) {
        JsonObject mode = JsonParser.parseString(document).getAsJsonObject().getAsJsonObject("ZoneMode");
        if ("enter".equals(mode.get("mode").getAsString()) && mode.has("sequence")) {
            for (JsonElement entry : list(device, ZONES)) {
                JsonElement seq = entry.getAsJsonObject().getAsJsonObject("Zone").get("detectorSeq");
                if (seq != null && seq.getAsString().equals(mode.get("sequence").getAsString())) {
                    JsonObject refused = JsonParser.parseString(status(url, 6, "Invalid Content", "deviceAlreadyAdded", null))
                            .getAsJsonObject();
                    refused.addProperty("errorCode", DEV_ALREADY_ADDED);
                    refused.addProperty("errorMsg", "deviceAlreadyAdded");
                    return refused.toString();
                }
            }
        }
        device.isapi.put(ZONE_MODE, document);
        return status(url, 1, "OK", "ok", null);
    }

    /**
     * The zone add mode's state: the detector of the serial asked for, when powered on near the hub,
     * becomes a new zone (status success); else the hub is still waiting (processing).
     */
    private static String zoneAdded(CloudState.Device device, String url) {
        String stored = device.isapi.get(ZONE_MODE);
        JsonObject mode = stored == null ? null : JsonParser.parseString(stored).getAsJsonObject().getAsJsonObject("ZoneMode");
        String seq = mode != null && "enter".equals(mode.get("mode").getAsString()) && mode.has("sequence")
                ? mode.get("sequence").getAsString() : null;
        String detectorType = seq == null ? null : device.peripheralsAtHand.remove(seq);
        JsonObject zone = new JsonObject();
        if (detectorType != null) {
            zone.addProperty("zoneName", "Zone " + seq);
            zone.addProperty("detectorType", detectorType);
            zone.addProperty("detectorSeq", seq);
            JsonObject wrapped = new JsonObject();
            wrapped.add("Zone", zone);
            int id = JsonParser.parseString(add(device, ZONES, "Zone", wrapped.toString(), url)).getAsJsonObject()
                    .get("id").getAsInt();
            zone = find(list(device, ZONES), "Zone", id).deepCopy();
            zone.addProperty("status", "success");
        } else {
            zone.addProperty("status", "processing");
        }
        JsonObject answer = new JsonObject();
        answer.add("Zone", zone);
        return answer.toString();
    }

    /** One item ({"Key":{...}}) by its id: GET answers it, PUT sets the fields sent, DELETE removes it. */
    private static String item(CloudState.Device device, String method, String path, String key, int id,
            String document, String url) {
        JsonArray list = list(device, path);
        JsonObject item = find(list, key, id);
        if (item == null) {
            return status(url, 4, "Invalid Content", "badParameters", null);
        }
        if ("GET".equals(method)) {
            JsonObject answer = new JsonObject();
            answer.add(key, item);
            return answer.toString();
        }
        if ("PUT".equals(method)) {
            for (java.util.Map.Entry<String, JsonElement> field
                    : JsonParser.parseString(document).getAsJsonObject().getAsJsonObject(key).entrySet()) {
                item.add(field.getKey(), field.getValue());
            }
            renameState(device, key, id, item.get("name"));
        } else if ("DELETE".equals(method)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAsJsonObject().getAsJsonObject(key).get("id").getAsInt() == id) {
                    list.remove(i);
                    break;
                }
            }
        } else {
            return status(url, 4, "Invalid Operation", "methodNotAllowed", null);
        }
        JsonObject stored = new JsonObject();
        stored.add("List", list);
        device.isapi.put(path, stored.toString());
        return status(url, 1, "OK", "ok", null);
    }

    /**
     * An area's name and whether it is enabled, as set, are also those in the areas' states
     * ("/ISAPI/SecurityCP/status/subSystems": SubSysList[].SubSys).
     */
    private static void areaState(CloudState.Device device, JsonObject area) {
        String stored = device.isapi.get("/ISAPI/SecurityCP/status/subSystems");
        if (area == null || stored == null) {
            return;
        }
        JsonObject document = JsonParser.parseString(stored).getAsJsonObject();
        JsonObject entry = document.has("SubSysList") ? find(document.getAsJsonArray("SubSysList"), "SubSys", area.get("id").getAsInt()) : null;
        if (entry != null) {
            for (String field : new String[] {"name", "enabled"}) {
                if (area.has(field)) {
                    entry.add(field, area.get(field));
                }
            }
            device.isapi.put("/ISAPI/SecurityCP/status/subSystems", document.toString());
        }
    }

    /**
     * A peripheral's name (a siren, keypad, repeater, card reader or remote control) is also its name
     * in the peripherals' states (ExDevStatus: SirenList[].Siren, ..., RemoteList[].Remote).
     */
    private static void renameState(CloudState.Device device, String key, int id, JsonElement name) {
        String[] state = java.util.Map.of("Siren", new String[] {"SirenList", "Siren"}, "Keypad", new String[] {"KeypadList", "Keypad"},
                "Repeater", new String[] {"RepeaterList", "Repeater"}, "CardReader", new String[] {"CardReaderList", "CardReader"},
                "RemoteCtrl", new String[] {"RemoteList", "Remote"}).get(key);
        String stored = device.isapi.get(EXDEV_STATUS);
        if (name == null || state == null || stored == null) {
            return;
        }
        JsonObject document = JsonParser.parseString(stored).getAsJsonObject();
        JsonObject states = document.getAsJsonObject("ExDevStatus");
        JsonObject entry = states != null && states.has(state[0]) ? find(states.getAsJsonArray(state[0]), state[1], id) : null;
        if (entry != null) {
            entry.add("name", name);
            device.isapi.put(EXDEV_STATUS, document.toString());
        }
    }

    /**
     * Removes the users matching the patchDelete document: mode "username", "userType", "phoneNo",
     * "email" or "userOperateType" with its list (userNameList, userTypeList, PhoneNoList, EmailNoList,
     * userOperateTypeList).
     */
    private static String patchDelete(CloudState.Device device, String document, String url) {
        JsonObject patch = JsonParser.parseString(document).getAsJsonObject().getAsJsonObject("patchDelete");
        String[] rule;
        switch (patch.get("mode").getAsString()) {
            case "username": rule = new String[] {"userNameList", "userName", "userName"}; break;
            case "userType": rule = new String[] {"userTypeList", "userType", "userType"}; break;
            case "phoneNo": rule = new String[] {"PhoneNoList", "phoneNo", "phoneNum"}; break;
            case "email": rule = new String[] {"EmailNoList", "email", "emailAddress"}; break;
            case "userOperateType": rule = new String[] {"userOperateTypeList", "userOperateType", "userOperateType"}; break;
            default: return status(url, 4, "Invalid Content", "badParameters", null);
        }
        java.util.Set<String> named = new java.util.HashSet<>();
        for (JsonElement entry : patch.getAsJsonArray(rule[0])) {
            named.add(entry.getAsJsonObject().get(rule[1]).getAsString());
        }
        JsonArray list = list(device, USERS);
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonElement value = list.get(i).getAsJsonObject().getAsJsonObject("CloudUserManage").get(rule[2]);
            if (value != null && named.contains(value.getAsString())) {
                list.remove(i);
            }
        }
        JsonObject stored = new JsonObject();
        stored.add("List", list);
        device.isapi.put(USERS, stored.toString());
        return status(url, 1, "OK", "ok", null);
    }

    /** The users of the user name a byType document asks ({"GetUserInfoByType":{"UserNameMode":{"userName":..}}}). */
    private static String usersByName(CloudState.Device device, String document) {
        JsonObject mode = JsonParser.parseString(document).getAsJsonObject().getAsJsonObject("GetUserInfoByType")
                .getAsJsonObject("UserNameMode");
        String name = mode == null || !mode.has("userName") ? null : mode.get("userName").getAsString();
        JsonArray users = new JsonArray();
        for (JsonElement entry : list(device, USERS)) {
            JsonElement value = entry.getAsJsonObject().getAsJsonObject("CloudUserManage").get("userName");
            if (value != null && value.getAsString().equals(name)) {
                users.add(entry);
            }
        }
        JsonObject answer = new JsonObject();
        // a hub opens a session with each lookup: its nonce comes beside the users
        answer.addProperty("nonce", UUID.randomUUID().toString().replace("-", ""));
        answer.add("List", users);
        return answer.toString();
    }

    /** The item of the list with this id, or null. */
    private static JsonObject find(JsonArray list, String key, int id) {
        for (JsonElement entry : list) {
            JsonObject item = entry.getAsJsonObject().getAsJsonObject(key);
            if (item.get("id").getAsInt() == id) {
                return item;
            }
        }
        return null;
    }

    /** A JSON ResponseStatus; id is the id a POST gave its item, if any. */
    private static String status(String url, int code, String text, String subCode, Integer id) {
        JsonObject status = new JsonObject();
        status.addProperty("requestURL", url);
        status.addProperty("statusCode", code);
        status.addProperty("statusString", text);
        status.addProperty("subStatusCode", subCode);
        if (id != null) {
            status.addProperty("id", id);
        }
        return status.toString();
    }

    /** Adds the posted item ({"Key":{...}}) to the collection under the next free id; answers that id. */
    private static String add(CloudState.Device device, String path, String key, String document, String url) {
        JsonObject item = JsonParser.parseString(document).getAsJsonObject().getAsJsonObject(key);
        JsonArray list = list(device, path);
        int id = 1;
        for (JsonElement entry : list) {
            id = Math.max(id, entry.getAsJsonObject().getAsJsonObject(key).get("id").getAsInt() + 1);
        }
        item.addProperty("id", id);
        JsonObject wrapped = new JsonObject();
        wrapped.add(key, item);
        list.add(wrapped);
        JsonObject stored = new JsonObject();
        stored.add("List", list);
        device.isapi.put(path, stored.toString());
        return status(url, 1, "OK", "ok", id);
    }

    /**
     * One page of the collection: searchResultPosition and maxResults of the condition, its searchID echoed;
     * with mode "userName", of the items of the user name its UserNameMode names.
     */
    private static String search(CloudState.Device device, String path, String key, String condKey, String resultKey,
            String document) {
        JsonObject cond = JsonParser.parseString(document).getAsJsonObject().getAsJsonObject(condKey);
        int position = cond.has("searchResultPosition") ? cond.get("searchResultPosition").getAsInt() : 0;
        int max = cond.has("maxResults") ? cond.get("maxResults").getAsInt() : 0;
        JsonArray all = list(device, path);
        if (cond.has("outputModuleNo")) {
            all = ofModule(all, key, cond.get("outputModuleNo").getAsInt());
        }
        if (cond.has("mode") && "userName".equals(cond.get("mode").getAsString())) {
            all = ofUserName(all, key, cond.getAsJsonObject("UserNameMode"));
        }
        JsonArray page = new JsonArray();
        for (int i = position; i < all.size() && i < position + max; i++) {
            page.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("searchID", cond.has("searchID") ? cond.get("searchID").getAsString() : "");
        result.addProperty("responseStatusStrg", position + page.size() < all.size() ? "MORE" : "OK");
        result.addProperty("numOfMatches", page.size());
        result.addProperty("totalMatches", all.size());
        result.add("List", page);
        JsonObject answer = new JsonObject();
        answer.add(resultKey, result);
        return answer.toString();
    }

    /** The items of the list whose userName is the one the search's UserNameMode names. */
    private static JsonArray ofUserName(JsonArray all, String key, JsonObject mode) {
        JsonElement name = mode == null ? null : mode.get("userName");
        JsonArray kept = new JsonArray();
        for (JsonElement element : all) {
            JsonElement value = element.getAsJsonObject().getAsJsonObject(key).get("userName");
            if (name != null && value != null && value.getAsString().equals(name.getAsString())) {
                kept.add(element);
            }
        }
        return kept;
    }

    /** The items of the list that belong to the given output module (their outputModuleNo). */
    private static JsonArray ofModule(JsonArray all, String key, int module) {
        JsonArray kept = new JsonArray();
        for (JsonElement element : all) {
            JsonObject item = element.getAsJsonObject().getAsJsonObject(key);
            if (item.has("outputModuleNo") && item.get("outputModuleNo").getAsInt() == module) {
                kept.add(element);
            }
        }
        return kept;
    }

    private static JsonArray list(CloudState.Device device, String path) {
        String stored = device.isapi.get(path);
        if (stored == null) {
            return new JsonArray();
        }
        JsonObject document = JsonParser.parseString(stored).getAsJsonObject();
        return document.has("List") ? document.getAsJsonArray("List") : new JsonArray();
    }
}
