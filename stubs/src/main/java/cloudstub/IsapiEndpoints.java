// Stands in for the cloud service's pass-through of ISAPI requests to an account's devices (not
// reachable here): DeviceApi.isapi/transmit ("api/device/isapi", "api/device/transmit") and
// UserDeviceApi.isapi ("/v3/userdevices/v1/isapi"); transmit command 18691 carries the device
// SDK's alarm-output commands instead (see alarmOutput). The request is "METHOD /ISAPI/path\r\n body";
// the device's side is the resources kept in CloudState.Device.isapi: a PUT or POST stores its
// document, the next GET of that path returns it, DELETE removes it.
package cloudstub;

import com.google.gson.JsonObject;
import com.hikvision.hikconnect.alarmoutput.AlarmOutputJNI;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

final class IsapiEndpoints {

    /** The transmit command of the device SDK's alarm-output requests. */
    private static final String ALARM_OUTPUT_COMMAND = "18691";
    /** Device SDK errors: no permission (a wrong verification code), bad parameter. */
    private static final int NO_PERMISSION = 2;
    private static final int PARAMETER_ERROR = 17;

    private IsapiEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("POST", "api/device/isapi", (request, rest) ->
                legacy(state, request, request.param("subSerial"), request.param("transmissionData")));
        cloud.route("POST", "api/device/transmit", (request, rest) ->
                ALARM_OUTPUT_COMMAND.equals(request.param("cmdId"))
                        ? alarmOutput(state, request)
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
        body.addProperty("data", answer(device, command));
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
        body.addProperty("data", answer(device, request.param("apiData")));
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

    private static String tag(String xml, String name) {
        int start = xml.indexOf("<" + name + ">");
        int end = xml.indexOf("</" + name + ">");
        return start < 0 || end < start ? "" : xml.substring(start + name.length() + 2, end).trim();
    }

    /** What the device answers to one ISAPI request. */
    private static String answer(CloudState.Device device, String command) {
        if (command == null) {
            command = "";
        }
        int lineEnd = command.indexOf("\r\n");
        String line = (lineEnd < 0 ? command : command.substring(0, lineEnd)).trim();
        String document = lineEnd < 0 ? "" : command.substring(lineEnd + 2).trim();
        int space = line.indexOf(' ');
        String method = space < 0 ? line : line.substring(0, space).toUpperCase();
        String url = space < 0 ? "" : line.substring(space + 1).trim();
        int queryStart = url.indexOf('?');
        String path = queryStart < 0 ? url : url.substring(0, queryStart);
        boolean json = url.contains("format=json");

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

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
