// Stands in for the cloud service's live-view endpoints (not reachable here): setting, clearing and
// going to a PTZ preset of a camera (DeviceApi.setPresetConfig). Answered from CloudState: the
// presets set on each channel of a device are kept with the device.
package cloudstub;

import java.util.Set;

final class LiveEndpoints {

    private LiveEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("POST", "api/device/preset/config", (request, rest) -> presetConfig(state, request));
    }

    /** configPreset SET_PRESET, CLE_PRESET or GOTO_PRESET of preset index on channelNo of subSerial. */
    private static CloudRequest.Reply presetConfig(CloudState state, CloudRequest request) {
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
        int channelNo = request.intParam("channelNo", -1);
        int index = request.intParam("index", -1);
        if (device.camera(channelNo) == null || index < 1) {
            return CloudRequest.legacyError(1001, "parameter error");
        }
        Set<Integer> presets = device.presets.computeIfAbsent(channelNo,
                c -> java.util.concurrent.ConcurrentHashMap.newKeySet());
        String command = request.param("configPreset");
        if ("SET_PRESET".equals(command)) {
            presets.add(index);
        } else if ("CLE_PRESET".equals(command)) {
            presets.remove(index);
        } else if ("GOTO_PRESET".equals(command)) {
            device.presetCalled.put(channelNo, index);
        } else {
            return CloudRequest.legacyError(1001, "parameter error");
        }
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }
}
