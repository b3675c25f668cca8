// Stands in for the cloud service's pass-through of ISAPI requests to an account's devices (not
// reachable here): DeviceApi.isapi/transmit ("api/device/isapi", "api/device/transmit") and
// UserDeviceApi.isapi ("/v3/userdevices/v1/isapi"); transmit command 18691 carries the device
// SDK's alarm-output commands instead (see alarmOutput), commands 18817/18819 get and set a W2S base
// station's video mode (see videoMode), 18821/18823 its channels' power modes (see powerMode), a
// hub's collections are HubIsapi's, setting custom voice clips is CustomAudioIsapi's, an older
// panel's JSON commands PanelTransmit's, a doorbell's volume commands DoorbellVoiceTransmit's. The request is "METHOD /ISAPI/path\r\n body";
// the device's side is the resources kept in CloudState.Device.isapi: a PUT or POST stores its
// document (an audio channel's single volume element sets the volume in its document), the next GET
// of that path returns it, DELETE removes it. An alarm hub's arm commands
// change its subsystem states and are refused while a zone of the area is open; its fault check and
// arm progress are answered from those states (see securityControl, armCheck); its zone states are
// searched page by page (see zoneSearch) and answered in its status by zone number (see hostStatus),
// as are its output modules' states, whose relays its output commands switch (see outputControl; a
// first-generation hub's switch, without those states, switches its stored outputs), and
// its other peripherals' states (keypads, remotes, sirens, repeaters, card readers) by kind and number.
// A device info kept as XML is read and set as JSON when asked with format=json (see deviceInfoJson).
// A recorder's cascade switch sets one channel's cascadeEnable in its cascade document (see cascade).
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.alarmoutput.AlarmOutputJNI;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class IsapiEndpoints {

    /** The transmit command of the device SDK's alarm-output requests. */
    private static final String ALARM_OUTPUT_COMMAND = "18691";
    /** The transmit commands that get and set a W2S base station's video mode (PAL 1, NTSC 2). */
    private static final String GET_VIDEO_MODE = "18817";
    private static final String SET_VIDEO_MODE = "18819";
    /** The transmit commands that get and set a W2S base station's channel power modes. */
    private static final String GET_POWER_MODE = "18821";
    private static final String SET_POWER_MODE = "18823";
    /** Device SDK errors: no permission (a wrong verification code), bad parameter. */
    private static final int NO_PERMISSION = 2;
    private static final int PARAMETER_ERROR = 17;

    /** An alarm hub's control commands and the status document they change. */
    private static final String SECURITY_CONTROL = "/ISAPI/SecurityCP/control/";
    private static final String SUBSYSTEM_STATUS = "/ISAPI/SecurityCP/status/subSystems";
    /** The hub's zone states (ZoneList[].Zone: id, name, subSystemNo, status, bypassed). */
    private static final String ZONE_STATUS = "/ISAPI/SecurityCP/status/zones";
    /** The hub's status of the peripherals asked for in the body (AlarmHostStatusCond). */
    private static final String HOST_STATUS = "/ISAPI/SecurityCP/status/alarmHostStatus";
    /** The hub's output modules' states (OutputModList[].OutputMod with its relayList) and the relay command. */
    private static final String OUTPUT_MOD_STATUS = "/ISAPI/SecurityCP/status/outputModStatus";
    private static final String OUTPUT_CONTROL = "/ISAPI/SecurityCP/control/outputs/";
    /** The hub's other peripherals' states (ExDevStatus: KeypadList[].Keypad, RemoteList[].Remote, ...). */
    private static final String EXDEV_STATUS = "/ISAPI/SecurityCP/status/exDevStatus";
    /** Per peripheral kind: the condition's flag, its numbers, the status list and its item. */
    private static final String[][] PERIPHERAL_KINDS = {
        {"keypad", "keypadNo", "KeypadList", "Keypad"}, {"remote", "remoteNo", "RemoteList", "Remote"},
        {"siren", "sirenNo", "SirenList", "Siren"}, {"repeater", "repeaterNo", "RepeaterList", "Repeater"},
        {"cardReader", "cardReaderNo", "CardReaderList", "CardReader"}};
    /** The hub's fault check before arming and its arm progress, both asked for areas in the body. */
    private static final String SYSTEM_FAULT = "/ISAPI/SecurityCP/status/systemFault";
    private static final String ARM_STATUS = "/ISAPI/SecurityCP/status/armStatus";
    /** The hub's error of an arm refused (a zone of the area is open: triggered and not bypassed). */
    private static final int ARM_FAIL = 0x40008000;
    /** A hub's zone bypass commands and the zone status document they change. */
    private static final String ZONE_BYPASS = "/ISAPI/SecurityCP/control/bypass";
    /** A door's remote command, and the remote-control password a door keeps once one is set. */
    private static final String DOOR_CONTROL = "/ISAPI/AccessControl/RemoteControl/door/";
    private static final String DOOR_PASSWORD = "/ISAPI/AccessControl/remoteControlPWCfg/door/";
    /** A channel's audio input and output documents (AudioIn/AudioOut with their volume lists). */
    private static final String AUDIO = "/ISAPI/System/Audio/Audio";
    /** ISAPI error of a door command carrying a password other than the door's. */
    private static final int DOOR_PASSWORD_ERROR = 1610612754;
    /** The device's identity, kept as the XML it answers; asked with format=json it is read and set as JSON. */
    private static final String DEVICE_INFO = "/ISAPI/System/deviceInfo";
    /** A recorder's Wi-Fi cascade of channels (NVRCascadeInput: channelID, cascadeEnable, child nodes). */
    private static final String CASCADE = "/ISAPI/ContentMgmt/InputProxy/Cascade";

    private IsapiEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("POST", "api/device/isapi", (request, rest) ->
                legacy(state, request, request.param("subSerial"), request.param("transmissionData")));
        cloud.route("POST", "api/device/transmit", (request, rest) ->
                ALARM_OUTPUT_COMMAND.equals(request.param("cmdId"))
                        ? alarmOutput(state, request)
                        : GET_VIDEO_MODE.equals(request.param("cmdId")) || SET_VIDEO_MODE.equals(request.param("cmdId"))
                        ? videoMode(state, request)
                        : GET_POWER_MODE.equals(request.param("cmdId")) || SET_POWER_MODE.equals(request.param("cmdId"))
                        ? powerMode(state, request)
                        : legacy(state, request, request.param("subSerial"), request.param("transmissionData")));
        cloud.route("POST", "v3/userdevices/v1/isapi", (request, rest) -> v3(state, request));
    }

    private static CloudRequest.Reply legacy(CloudState state, CloudRequest request, String serial, String command) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(serial);
        if (device == null || device.getOwner() != session.account) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        if (!device.online) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_OFFLINE, "device offline");
        }
        JsonObject body = CloudRequest.legacyBody();
        body.addProperty("data", answer(state, device, command));
        return CloudRequest.legacy(body);
    }

    private static CloudRequest.Reply v3(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(request.param("deviceSerial"));
        if (device == null || device.getOwner() != session.account) {
            return CloudRequest.v3Error(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        if (!device.online) {
            return CloudRequest.v3Error(DeviceEndpoints.DEVICE_OFFLINE, "device offline");
        }
        JsonObject body = CloudRequest.v3Body();
        body.addProperty("data", answer(state, device, request.param("apiData")));
        return CloudRequest.v3(body);
    }

    /**
     * A device SDK alarm-output command (transmit command 18691): transmissionData is the XML
     * <Request><Content>Base64</Content></Request>, the Base64 of a request in the format of the
     * AlarmOutputJNI stand-in; the answer's data is <Response><Content>Base64</Content></Response>.
     */
    private static CloudRequest.Reply alarmOutput(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(request.param("subSerial"));
        if (device == null || device.getOwner() != session.account) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        if (!device.online) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_OFFLINE, "device offline");
        }
        String xml = request.param("transmissionData");
        String content = xml == null ? "" : tag(xml, "Content");
        String[] lines = new String(Base64.getMimeDecoder().decode(content), StandardCharsets.UTF_8).split("\n", -1);
        ByteBuffer answer = ByteBuffer.allocate(4 + 256);
        if (lines.length < 2 || !lines[1].equals(device.validateCode)) {
            answer.putInt(NO_PERMISSION);
        } else if (AlarmOutputJNI.GET_ABILITY.equals(lines[0])) {
            answer.putInt(1);
            answer.put(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<AlarmOutAbility><AlarmOutPortNum>"
                    + device.alarmOutputs.size() + "</AlarmOutPortNum></AlarmOutAbility>\n").getBytes(StandardCharsets.UTF_8));
        } else if (AlarmOutputJNI.GET_ALARM_OUTPUT.equals(lines[0])) {
            int status = 0;
            for (int i = 0; i < device.alarmOutputs.size() && i < 32; i++) {
                if (device.alarmOutputs.get(i)) {
                    status |= 1 << i;
                }
            }
            answer.putInt(1).putInt(status);
        } else if (AlarmOutputJNI.SET_ALARM_OUTPUT.equals(lines[0]) && lines.length >= 4) {
            int number = Integer.parseInt(lines[2].trim());
            if (number < 0 || number >= device.alarmOutputs.size()) {
                answer.putInt(PARAMETER_ERROR);
            } else {
                device.alarmOutputs.set(number, "1".equals(lines[3].trim()));
                answer.putInt(1);
            }
        } else {
            answer.putInt(PARAMETER_ERROR);
        }
        byte[] bytes = Arrays.copyOf(answer.array(), answer.position());
        JsonObject body = CloudRequest.legacyBody();
        body.addProperty("data", "<Response><Content>" + Base64.getEncoder().encodeToString(bytes) + "</Content></Response>");
        return CloudRequest.legacy(body);
    }

    /**
     * A W2S video mode command: 18817 answers <VideoMode><mode>N</mode></VideoMode>, 18819 sets the
     * mode of <SetVideoMode><mode>N</mode></SetVideoMode>.
     */
    private static CloudRequest.Reply videoMode(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(request.param("subSerial"));
        if (device == null || device.getOwner() != session.account) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        if (!device.online) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_OFFLINE, "device offline");
        }
        JsonObject body = CloudRequest.legacyBody();
        if (SET_VIDEO_MODE.equals(request.param("cmdId"))) {
            String xml = request.param("transmissionData");
            device.videoMode = Integer.parseInt(tag(xml == null ? "" : xml, "mode"));
        }
        body.addProperty("data", "<VideoMode><mode>" + device.videoMode + "</mode></VideoMode>");
        return CloudRequest.legacy(body);
    }

    /**
     * A W2S power mode command: 18823 sets the modes of <SetPowerMode><PowerMode><Channel>N</Channel>
     * <mode>M</mode></PowerMode>...</SetPowerMode>; both answer <PowerModeList> with every channel's mode.
     */
    private static CloudRequest.Reply powerMode(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        CloudState.Device device = state.device(request.param("subSerial"));
        if (device == null || device.getOwner() != session.account) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_NOT_EXIST, "device does not exist");
        }
        if (!device.online) {
            return CloudRequest.legacyError(DeviceEndpoints.DEVICE_OFFLINE, "device offline");
        }
        if (SET_POWER_MODE.equals(request.param("cmdId"))) {
            String xml = request.param("transmissionData");
            for (String entry : (xml == null ? "" : xml).split("</PowerMode>")) {
                String channel = tag(entry, "Channel").isEmpty() ? tag(entry, "channel") : tag(entry, "Channel");
                if (!channel.isEmpty()) {
                    device.powerModes.put(Integer.parseInt(channel), Integer.parseInt(tag(entry, "mode")));
                }
            }
        }
        StringBuilder list = new StringBuilder("<PowerModeList>");
        for (Map.Entry<Integer, Integer> mode : device.powerModes.entrySet()) {
            list.append("<PowerMode><channel>").append(mode.getKey()).append("</channel><mode>")
                    .append(mode.getValue()).append("</mode></PowerMode>");
        }
        JsonObject body = CloudRequest.legacyBody();
        body.addProperty("data", list.append("</PowerModeList>").toString());
        return CloudRequest.legacy(body);
    }

    private static String tag(String xml, String name) {
        int start = xml.indexOf("<" + name + ">");
        int end = xml.indexOf("</" + name + ">");
        return start < 0 || end < start ? "" : xml.substring(start + name.length() + 2, end).trim();
    }

    /** What the device answers to one ISAPI request. */
    private static String answer(CloudState state, CloudState.Device device, String command) {
        if (command == null) {
            command = "";
        }
        String panelAnswer = command.startsWith("{") ? PanelTransmit.answer(device, command) : null;
        if (panelAnswer == null && command.startsWith("{")) {
            panelAnswer = DoorbellVoiceTransmit.answer(device, command);
        }
        if (panelAnswer == null && command.startsWith("{")) {
            panelAnswer = doorOpenTime(device, command);
        }
        if (panelAnswer != null) {
            return panelAnswer;
        }
        int lineEnd = command.indexOf("\r\n");
        String line = (lineEnd < 0 ? command : command.substring(0, lineEnd)).trim();
        String document = lineEnd < 0 ? "" : command.substring(lineEnd + 2).trim();
        int space = line.indexOf(' ');
        String method = space < 0 ? line : line.substring(0, space).toUpperCase();
        String url = space < 0 ? "" : line.substring(space + 1).trim();
        if (url.matches(".* HTTP/1\\.[01]")) {
            // A full request line ("METHOD URL HTTP/1.1") is followed by header lines (the
            // digest authorization) up to a blank line, then the document.
            url = url.substring(0, url.lastIndexOf(' ')).trim();
            int headersEnd = command.indexOf("\r\n\r\n");
            document = headersEnd < 0 ? "" : command.substring(headersEnd + 4).trim();
        }
        int queryStart = url.indexOf('?');
        String path = queryStart < 0 ? url : url.substring(0, queryStart);
        boolean json = url.contains("format=json");

        if ("POST".equals(method) && "/ISAPI/AccessControl/AcsEvent".equals(path)) {
            return device.acsEvents.search(document);
        }
        if ("PUT".equals(method) && path.startsWith(ZONE_BYPASS) && device.isapi.containsKey(ZONE_STATUS)) {
            return bypass(device, path, url);
        }
        if ("POST".equals(method) && ZONE_STATUS.equals(path)) {
            return zoneSearch(device, document);
        }
        if ("POST".equals(method) && HOST_STATUS.equals(path)) {
            return hostStatus(device, document);
        }
        if ("PUT".equals(method) && path.startsWith(OUTPUT_CONTROL)
                && (device.isapi.containsKey(OUTPUT_MOD_STATUS) || device.isapi.containsKey(HubIsapi.OUTPUTS))) {
            return outputControl(device, path, document, url);
        }
        if ("PUT".equals(method) && path.startsWith(SECURITY_CONTROL)) {
            String answer = securityControl(device, path, url);
            if (answer != null) {
                return answer;
            }
        }
        if ("PUT".equals(method) && CustomAudioIsapi.CONFIG.equals(path)) {
            return CustomAudioIsapi.config(state, device, document);
        }
        String hubAnswer = HubIsapi.answer(device, method, path, url, document);
        if (hubAnswer != null) {
            return hubAnswer;
        }
        if ("POST".equals(method) && (SYSTEM_FAULT.equals(path) || ARM_STATUS.equals(path))) {
            return armCheck(device, SYSTEM_FAULT.equals(path), document);
        }
        if ("PUT".equals(method) && path.startsWith(DOOR_CONTROL) && !doorPasswordMatches(device, path, document)) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ResponseStatus version=\"2.0\">\n"
                    + "<requestURL>" + escape(url) + "</requestURL>\n<statusCode>4</statusCode>\n"
                    + "<statusString>Invalid Operation</statusString>\n<subStatusCode>passwordError</subStatusCode>\n"
                    + "<errorCode>" + DOOR_PASSWORD_ERROR + "</errorCode>\n</ResponseStatus>\n";
        }
        if ("PUT".equals(method) && path.startsWith(AUDIO) && !document.contains("Volumelist") && device.isapi.containsKey(path)) {
            // A single <AudioOutVolume>/<AudioInVolume> element sets the volume in the channel's own document.
            device.isapi.put(path, device.isapi.get(path).replaceFirst("<volume>[^<]*</volume>",
                    "<volume>" + tag(document, "volume") + "</volume>"));
            return status(json, url, 1, "OK", "ok");
        }
        if (DEVICE_INFO.equals(path) && json && device.isapi.getOrDefault(path, "").startsWith("<")) {
            if ("GET".equals(method)) {
                return deviceInfoJson(device.isapi.get(path));
            }
            device.isapi.put(path, deviceInfoXml(document));
            return status(true, url, 1, "OK", "ok");
        }
        if ("PUT".equals(method) && CASCADE.equals(path) && device.isapi.containsKey(path)) {
            return cascade(device, url, document);
        }
        switch (method) {
            case "GET": {
                String stored = device.isapi.get(path);
                return stored != null ? stored : status(json, url, 4, "Invalid Operation", "notSupport");
            }
            case "PUT":
            case "POST":
                device.isapi.put(path, document);
                return status(json, url, 1, "OK", "ok");
            case "DELETE":
                device.isapi.remove(path);
                return status(json, url, 1, "OK", "ok");
            default:
                return status(json, url, 4, "Invalid Operation", "methodNotAllowed");
        }
    }

    /**
     * Switches the cascade of the channels a PUT names ({"NVRCascadeInput":[{"channelID":n,
     * "cascadeEnable":true}]}) in the recorder's cascade document, the rest of its topology kept; a
     * channel the recorder has not is refused.
     */
    private static String cascade(CloudState.Device device, String url, String document) {
        JsonObject stored = JsonParser.parseString(device.isapi.get(CASCADE)).getAsJsonObject();
        for (JsonElement item : JsonParser.parseString(document).getAsJsonObject().getAsJsonArray("NVRCascadeInput")) {
            JsonObject change = item.getAsJsonObject();
            JsonObject channel = null;
            for (JsonElement input : stored.getAsJsonArray("NVRCascadeInput")) {
                if (input.getAsJsonObject().get("channelID").getAsInt() == change.get("channelID").getAsInt()) {
                    channel = input.getAsJsonObject();
                }
            }
            if (channel == null) {
                return status(true, url, 4, "Invalid Operation", "invalidChannel");
            }
            channel.addProperty("cascadeEnable", Boolean.toString(change.get("cascadeEnable").getAsBoolean()));
        }
        device.isapi.put(CASCADE, stored.toString());
        return status(true, url, 1, "OK", "ok");
    }

    /**
     * Whether a door command ("<password>" in its XML) carries the remote-control password the door
     * keeps ({"RemoteControlPWCfg":{"password":...}}); a door with no password set takes any.
     */
    private static boolean doorPasswordMatches(CloudState.Device device, String path, String document) {
        String stored = device.isapi.get(DOOR_PASSWORD + path.substring(DOOR_CONTROL.length()));
        if (stored == null) {
            return true;
        }
        JsonObject config = JsonParser.parseString(stored).getAsJsonObject().getAsJsonObject("RemoteControlPWCfg");
        return config != null && config.has("password") && config.get("password").getAsString().equals(tag(document, "password"));
    }

    /**
     * An alarm hub's arm, disarm or clear-alarm command ("/ISAPI/SecurityCP/control/arm/{id}?ways=
     * away", id 0xffffffff for every subsystem): changes the subsystems' state in the hub's status
     * document (SubSysList[].SubSys.arming / alarm) that a later status GET returns. Null when the
     * hub keeps no status document, so the command is stored like any other PUT.
     */
    private static String securityControl(CloudState.Device device, String path, String url) {
        String[] parts = path.substring(SECURITY_CONTROL.length()).split("/");
        String stored = device.isapi.get(SUBSYSTEM_STATUS);
        if (parts.length != 2 || stored == null) {
            return null;
        }
        String action = parts[0];
        String id = parts[1];
        String ways = null;
        int waysAt = url.indexOf("ways=");
        if (waysAt >= 0) {
            ways = url.substring(waysAt + 5).split("&")[0];
        }
        if (!"disarm".equals(action) && !"clearAlarm".equals(action) && !("arm".equals(action) && ways != null)) {
            return status(true, url, 4, "Invalid Operation", "notSupport");
        }
        JsonObject document = JsonParser.parseString(stored).getAsJsonObject();
        JsonArray list = document.has("SubSysList") ? document.getAsJsonArray("SubSysList") : new JsonArray();
        boolean found = false;
        for (JsonElement item : list) {
            JsonObject subSys = item.getAsJsonObject().getAsJsonObject("SubSys");
            if (subSys == null || !("0xffffffff".equals(id) || id.equals(subSys.get("id").getAsString()))) {
                continue;
            }
            found = true;
            if ("arm".equals(action) && !openZones(device, subSys.get("id").getAsInt()).isEmpty()) {
                JsonObject refused = JsonParser.parseString(status(true, url, 4, "Invalid Operation", "armFailed")).getAsJsonObject();
                refused.addProperty("errorCode", ARM_FAIL);
                return refused.toString();
            }
            if ("arm".equals(action)) {
                subSys.addProperty("arming", ways);
            } else if ("disarm".equals(action)) {
                subSys.addProperty("arming", "disarm");
            } else {
                subSys.addProperty("alarm", false);
            }
        }
        if (!found) {
            return status(true, url, 4, "Invalid Content", "badParameters");
        }
        device.isapi.put(SUBSYSTEM_STATUS, document.toString());
        return status(true, url, 1, "OK", "ok");
    }

    /** The zones of an area (a zone with no subSystemNo is in every area) that are triggered and not bypassed. */
    private static java.util.List<JsonObject> openZones(CloudState.Device device, int subSysId) {
        java.util.List<JsonObject> open = new java.util.ArrayList<>();
        String stored = device.isapi.get(ZONE_STATUS);
        JsonObject document = stored == null ? new JsonObject() : JsonParser.parseString(stored).getAsJsonObject();
        JsonArray list = document.has("ZoneList") ? document.getAsJsonArray("ZoneList") : new JsonArray();
        for (JsonElement item : list) {
            JsonObject zone = item.getAsJsonObject().getAsJsonObject("Zone");
            if (zone != null && "trigger".equals(zone.has("status") ? zone.get("status").getAsString() : null)
                    && !(zone.has("bypassed") && zone.get("bypassed").getAsBoolean())
                    && (!zone.has("subSystemNo") || zone.get("subSystemNo").getAsInt() == subSysId)) {
                open.add(zone);
            }
        }
        return open;
    }

    /**
     * The fault check (SystemFault: ArmFault, checked at once, each asked area's open zones as its
     * faults, arming with them refused) or the arm progress (ArmStatus: each asked area armed when
     * its status document says away or stay, else disarmed; no exit delay) of the areas in the
     * body's SubSysList[].SubSys.id.
     */
    private static String armCheck(CloudState.Device device, boolean faults, String document) {
        String stored = device.isapi.get(SUBSYSTEM_STATUS);
        JsonArray subSystems = stored == null ? new JsonArray() : JsonParser.parseString(stored).getAsJsonObject().getAsJsonArray("SubSysList");
        JsonArray asked = JsonParser.parseString(document).getAsJsonObject().getAsJsonArray("SubSysList");
        JsonArray answers = new JsonArray();
        for (JsonElement item : asked) {
            int id = item.getAsJsonObject().getAsJsonObject("SubSys").get("id").getAsInt();
            JsonObject answer = new JsonObject();
            answer.addProperty("id", id);
            if (faults) {
                JsonArray faultList = new JsonArray();
                for (JsonObject zone : openZones(device, id)) {
                    JsonObject fault = new JsonObject();
                    fault.addProperty("devType", "zone");
                    fault.addProperty("id", zone.get("id").getAsInt());
                    fault.addProperty("name", zone.has("name") ? zone.get("name").getAsString() : "");
                    fault.addProperty("faultType", "trigger");
                    JsonObject faultItem = new JsonObject();
                    faultItem.add("Fault", fault);
                    faultList.add(faultItem);
                }
                answer.addProperty("armWithFault", false);
                answer.add("FaultList", faultList);
                JsonObject wrapped = new JsonObject();
                wrapped.add("SubSysFault", answer);
                if (faultList.size() > 0) {
                    answers.add(wrapped);
                }
                continue;
            }
            String arming = "disarm";
            for (JsonElement subSys : subSystems) {
                JsonObject s = subSys.getAsJsonObject().getAsJsonObject("SubSys");
                if (s.get("id").getAsInt() == id && s.has("arming")) {
                    arming = s.get("arming").getAsString();
                }
            }
            answer.addProperty("status", "away".equals(arming) || "stay".equals(arming) ? "armed" : "disarmed");
            answer.addProperty("exitDelayTime", 0);
            JsonObject wrapped = new JsonObject();
            wrapped.add("ArmStatus", answer);
            answers.add(wrapped);
        }
        JsonObject result = new JsonObject();
        if (faults) {
            JsonObject armFault = new JsonObject();
            armFault.addProperty("status", "checked");
            armFault.add("SubSysFaultList", answers);
            result.add("ArmFault", armFault);
        } else {
            result.add("ArmStatusList", answers);
        }
        return result.toString();
    }

    /**
     * A hub's zone bypass ("/ISAPI/SecurityCP/control/bypass/{id}") or its end ("bypassRecover/{id}"):
     * sets ZoneList[].Zone.bypassed of that zone in the hub's zone status document.
     */
    private static String bypass(CloudState.Device device, String path, String url) {
        String id = path.substring(path.lastIndexOf('/') + 1);
        JsonObject document = JsonParser.parseString(device.isapi.get(ZONE_STATUS)).getAsJsonObject();
        JsonArray list = document.has("ZoneList") ? document.getAsJsonArray("ZoneList") : new JsonArray();
        for (JsonElement item : list) {
            JsonObject zone = item.getAsJsonObject().getAsJsonObject("Zone");
            if (zone != null && id.equals(zone.get("id").getAsString())) {
                zone.addProperty("bypassed", !path.startsWith(ZONE_BYPASS + "Recover/"));
                device.isapi.put(ZONE_STATUS, document.toString());
                return status(true, url, 1, "OK", "ok");
            }
        }
        return status(true, url, 4, "Invalid Content", "badParameters");
    }

    /**
     * One page of the hub's zone states (ZoneSearch: the condition's searchID echoed, the zones from
     * ZoneCond.searchResultPosition, at most maxResults of them).
     */
    private static String zoneSearch(CloudState.Device device, String document) {
        JsonObject cond = JsonParser.parseString(document).getAsJsonObject().getAsJsonObject("ZoneCond");
        int position = cond.has("searchResultPosition") ? cond.get("searchResultPosition").getAsInt() : 0;
        int max = cond.has("maxResults") ? cond.get("maxResults").getAsInt() : 0;
        String stored = device.isapi.get(ZONE_STATUS);
        JsonObject states = stored == null ? new JsonObject() : JsonParser.parseString(stored).getAsJsonObject();
        JsonArray all = states.has("ZoneList") ? states.getAsJsonArray("ZoneList") : new JsonArray();
        JsonArray page = new JsonArray();
        for (int i = position; i < all.size() && i < position + max; i++) {
            page.add(all.get(i));
        }
        JsonObject search = new JsonObject();
        search.addProperty("searchID", cond.has("searchID") ? cond.get("searchID").getAsString() : "");
        search.addProperty("responseStatusStrg", position + page.size() < all.size() ? "MORE" : "OK");
        search.addProperty("numOfMatches", page.size());
        search.addProperty("totalMatches", all.size());
        search.add("ZoneList", page);
        JsonObject answer = new JsonObject();
        answer.add("ZoneSearch", search);
        return answer.toString();
    }

    /**
     * The hub's status: when the condition asks for zone states (zoneStatus), the zones of its zone
     * status document whose id is among the condition's zoneNo; when it asks for output modules
     * (outputMod), those of its output modules' states (all, or those among its outputModNo); for the
     * other peripheral kinds asked for (keypad, remote, siren, repeater, cardReader), those of its
     * peripherals' states document (all, or those among the kind's numbers).
     */
    private static String hostStatus(CloudState.Device device, String document) {
        JsonObject cond = JsonParser.parseString(document).getAsJsonObject().getAsJsonObject("AlarmHostStatusCond");
        JsonArray zones = new JsonArray();
        if (cond.has("zoneStatus") && cond.get("zoneStatus").getAsBoolean() && cond.has("zoneNo")) {
            String stored = device.isapi.get(ZONE_STATUS);
            JsonObject states = stored == null ? new JsonObject() : JsonParser.parseString(stored).getAsJsonObject();
            JsonArray asked = cond.getAsJsonArray("zoneNo");
            for (JsonElement item : states.has("ZoneList") ? states.getAsJsonArray("ZoneList") : new JsonArray()) {
                if (asked.contains(item.getAsJsonObject().getAsJsonObject("Zone").get("id"))) {
                    zones.add(item);
                }
            }
        }
        JsonObject status = new JsonObject();
        status.add("ZoneList", zones);
        if (cond.has("outputMod") && cond.get("outputMod").getAsBoolean() && device.isapi.containsKey(OUTPUT_MOD_STATUS)) {
            JsonArray modules = new JsonArray();
            for (JsonElement item : JsonParser.parseString(device.isapi.get(OUTPUT_MOD_STATUS)).getAsJsonObject().getAsJsonArray("OutputModList")) {
                if (!cond.has("outputModNo") || cond.getAsJsonArray("outputModNo").contains(item.getAsJsonObject().getAsJsonObject("OutputMod").get("id"))) {
                    modules.add(item);
                }
            }
            JsonObject peripherals = new JsonObject();
            peripherals.add("OutputModList", modules);
            status.add("ExDevStatus", peripherals);
        }
        if (device.isapi.containsKey(EXDEV_STATUS)) {
            JsonObject stored = JsonParser.parseString(device.isapi.get(EXDEV_STATUS)).getAsJsonObject().getAsJsonObject("ExDevStatus");
            JsonObject peripherals = status.has("ExDevStatus") ? status.getAsJsonObject("ExDevStatus") : new JsonObject();
            for (String[] kind : PERIPHERAL_KINDS) {
                if (cond.has(kind[0]) && cond.get(kind[0]).getAsBoolean() && stored.has(kind[2])) {
                    JsonArray items = new JsonArray();
                    for (JsonElement item : stored.getAsJsonArray(kind[2])) {
                        if (!cond.has(kind[1]) || cond.getAsJsonArray(kind[1]).contains(item.getAsJsonObject().getAsJsonObject(kind[3]).get("id"))) {
                            items.add(item);
                        }
                    }
                    peripherals.add(kind[2], items);
                }
            }
            status.add("ExDevStatus", peripherals);
        }
        JsonObject answer = new JsonObject();
        answer.add("AlarmHostStatus", status);
        return answer.toString();
    }

    /**
     * Switches the outputs an OutputsCtrl document names ("open" on, "close" off): those of its id
     * list, or, with none (a single output's switch), the one of the path's id; the relays in the
     * output modules' states, or, for a hub that keeps none, its stored outputs (HubIsapi.switchOutputs).
     */
    private static String outputControl(CloudState.Device device, String path, String document, String url) {
        JsonObject ctrl = JsonParser.parseString(document).getAsJsonObject().getAsJsonObject("OutputsCtrl");
        String state = "open".equals(ctrl.get("switch").getAsString()) ? "on" : "off";
        JsonArray ids = ctrl.has("id") ? ctrl.getAsJsonArray("id") : new JsonArray();
        if (ids.size() == 0) {
            ids.add(Integer.parseInt(path.substring(OUTPUT_CONTROL.length())));
        }
        if (!device.isapi.containsKey(OUTPUT_MOD_STATUS)) {
            return HubIsapi.switchOutputs(device, ids, state, url);
        }
        JsonObject modules = JsonParser.parseString(device.isapi.get(OUTPUT_MOD_STATUS)).getAsJsonObject();
        for (JsonElement module : modules.getAsJsonArray("OutputModList")) {
            for (JsonElement relay : module.getAsJsonObject().getAsJsonObject("OutputMod").getAsJsonArray("relayList")) {
                if (ids.contains(relay.getAsJsonObject().get("id"))) {
                    relay.getAsJsonObject().addProperty("status", state);
                }
            }
        }
        device.isapi.put(OUTPUT_MOD_STATUS, modules.toString());
        return status(true, url, 1, "OK", "ok");
    }

    /** The device's ResponseStatus document, in XML or (for format=json requests) JSON. */
    private static String status(boolean json, String url, int code, String text, String subCode) {
        if (json) {
            JsonObject status = new JsonObject();
            status.addProperty("requestURL", url);
            status.addProperty("statusCode", code);
            status.addProperty("statusString", text);
            status.addProperty("subStatusCode", subCode);
            return status.toString();
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ResponseStatus version=\"2.0\">\n"
                + "<requestURL>" + escape(url) + "</requestURL>\n"
                + "<statusCode>" + code + "</statusCode>\n"
                + "<statusString>" + text + "</statusString>\n"
                + "<subStatusCode>" + subCode + "</subStatusCode>\n"
                + "</ResponseStatus>\n";
    }

    /** The device info XML as JSON: each element a property, one with an opt attribute {"value","opt"}. */
    private static String deviceInfoJson(String xml) {
        JsonObject info = new JsonObject();
        Matcher element = Pattern.compile("<(\\w+)([^>]*)>([^<]*)</\\1>").matcher(xml);
        while (element.find()) {
            Matcher opt = Pattern.compile("opt=\"([^\"]*)\"").matcher(element.group(2));
            if (opt.find()) {
                JsonObject value = new JsonObject();
                value.addProperty("value", element.group(3));
                value.addProperty("opt", opt.group(1));
                info.add(element.group(1), value);
            } else {
                info.addProperty(element.group(1), element.group(3));
            }
        }
        return info.toString();
    }

    /** The device info JSON as the XML the device keeps (the reverse of deviceInfoJson). */
    private static String deviceInfoXml(String json) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DeviceInfo version=\"2.0\">\n");
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            String opt = "";
            if (value.isJsonObject()) {
                JsonObject object = value.getAsJsonObject();
                opt = object.has("opt") ? " opt=\"" + escape(object.get("opt").getAsString()) + "\"" : "";
                value = object.get("value");
            }
            if (value != null && value.isJsonPrimitive()) {
                xml.append('<').append(entry.getKey()).append(opt).append('>').append(escape(value.getAsString()))
                        .append("</").append(entry.getKey()).append(">\n");
            }
        }
        return xml.append("</DeviceInfo>\n").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Where a door controller keeps how many seconds its door stays open. */
    static final String DOOR_OPEN_TIME = "door/openTime";

    /**
     * What a door station tells of its door 1 in the device list's status (optionals), each once it
     * has one: the state its last remote command left it in (ACS_DoorStatus 0 open: open,
     * alwaysOpen; 1 closed: close, alwaysClose), a remote-control password kept (ACS_Passwd 1) and
     * its open time (ACS_Opentime, s).
     */
    static void doorStatus(CloudState.Device device, JsonObject optionals) {
        String command = device.isapi.get(DOOR_CONTROL + "1");
        if (command != null) {
            String cmd = tag(command, "cmd");
            optionals.addProperty("ACS_DoorStatus", "close".equals(cmd) || "alwaysClose".equals(cmd) ? 1 : 0);
        }
        if (device.isapi.containsKey(DOOR_PASSWORD + "1")) {
            optionals.addProperty("ACS_Passwd", 1);
        }
        if (device.isapi.containsKey(DOOR_OPEN_TIME)) {
            optionals.addProperty("ACS_Opentime", Integer.parseInt(device.isapi.get(DOOR_OPEN_TIME)));
        }
    }

    /**
     * A door controller's answer to the door-open-time command {"doorOpenTime":t,"operate":1}
     * (sets it, errCode 1), or null when the command is not one.
     */
    private static String doorOpenTime(CloudState.Device device, String command) {
        JsonObject request = JsonParser.parseString(command).getAsJsonObject();
        if (request.size() != 2 || !request.has("doorOpenTime") || !request.has("operate")
                || request.get("operate").getAsInt() != 1) {
            return null;
        }
        device.isapi.put(DOOR_OPEN_TIME, request.get("doorOpenTime").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("errCode", 1);
        return answer.toString();
    }
}
