package com.hikvision.hikconnect.sdk.camera;

/**
 * Stream abilities of a video channel as the device reports them (ability XML), for the main and
 * the sub stream, with the current stream information of each.
 */
public class ChannelAbility {
    private String mainStreamAbility;
    private String subStreamAbility;
    public String mainStreamInfo;
    public String subStreamInfo;

    public String getMainStreamAbility() {
        return mainStreamAbility;
    }

    public void setMainStreamAbility(String mainStreamAbility) {
        this.mainStreamAbility = mainStreamAbility;
    }

    public String getSubStreamAbility() {
        return subStreamAbility;
    }

    public void setSubStreamAbility(String subStreamAbility) {
        this.subStreamAbility = subStreamAbility;
    }
}
