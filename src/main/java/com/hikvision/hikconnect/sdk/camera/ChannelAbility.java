package com.hikvision.hikconnect.sdk.camera;

import com.mobile.streamconfig.Resolution;

/**
 * Stream abilities of a video channel as the device reports them (ability XML), for the main and
 * the sub stream, with the current stream information of each.
 */
public class ChannelAbility {
    private String mainStreamAbility;
    private String subStreamAbility;
    public String mainStreamInfo;
    public String subStreamInfo;
    /** whether the stream abilities below were read from the device */
    public boolean abilityReady;
    public boolean subStreamSupported;
    /** the resolutions (each with its frame rates and bitrates) the main and sub stream offer */
    private Resolution[] mainResolutions;
    private Resolution[] subResolutions;

    public boolean isSubStreamSupported() {
        return subStreamSupported;
    }

    public Resolution[] getMainResolutions() {
        return mainResolutions;
    }

    public void setMainResolutions(Resolution[] mainResolutions) {
        this.mainResolutions = mainResolutions;
    }

    public Resolution[] getSubResolutions() {
        return subResolutions;
    }

    public void setSubResolutions(Resolution[] subResolutions) {
        this.subResolutions = subResolutions;
    }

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
