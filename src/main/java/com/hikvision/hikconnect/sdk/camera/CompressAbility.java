package com.hikvision.hikconnect.sdk.camera;

/**
 * The compression a channel can use: its current compression settings together with the channel's
 * stream abilities they were read against.
 */
public class CompressAbility {
    private String compressInfo;
    private ChannelAbility channelAbility;

    /**
     * Takes the channel's current compression settings and the stream abilities they apply to.
     */
    public void update(String compressInfo, ChannelAbility channelAbility) {
        this.compressInfo = compressInfo;
        this.channelAbility = channelAbility;
    }

}
