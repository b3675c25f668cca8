package com.hikvision.hikconnect.sdk.device;

import java.util.HashMap;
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

    public Map<String, String> getAbilityMap() {
        return abilityMap;
    }

    public void setAbilityMap(Map<String, String> abilityMap) {
        this.abilityMap = abilityMap;
    }
}
