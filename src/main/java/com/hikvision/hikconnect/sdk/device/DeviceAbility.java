package com.hikvision.hikconnect.sdk.device;

import com.hikvision.hikconnect.sdk.deviceability.ConvertDeviceCompress;
import com.hikvision.hikconnect.sdk.deviceability.ConvertResolution;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ability documents (XML) a device reports: basic, channel and stream abilities, and the other
 * abilities by name.
 */
public class DeviceAbility {
    public String basicAbility;
    public String channelAbility;
    public String streamAbility;
    private Map<String, String> abilityMap = new HashMap<>();
    /** resolutions (with their frame rates and bitrates) the device can transcode playback to; null until loaded */
    public List<ConvertResolution> resolutions;
    /** the transcoding offered by default */
    public final ConvertDeviceCompress compress = new ConvertDeviceCompress();
    /** the transcoding last applied */
    public final ConvertDeviceCompress convertDeviceCompress = new ConvertDeviceCompress();

    /** True when the device offers at least one resolution to transcode playback to. */
    public boolean supportsStreamConvert() {
        return resolutions != null && !resolutions.isEmpty();
    }

    public Map<String, String> getAbilityMap() {
        return abilityMap;
    }

    public void setAbilityMap(Map<String, String> abilityMap) {
        this.abilityMap = abilityMap;
    }
}
