package com.hikvision.hikconnect.sdk.camera;

import com.hikvision.hikconnect.sdk.deviceability.ConvertStreamPara;
import com.mobile.streamconfig.StreamConfig;

/**
 * What a camera channel can do: its stream abilities, compression, stream conversion settings
 * (main and secondary) and stream configuration.
 */
public class CameraAbility {
    public final ChannelAbility channelAbility = new ChannelAbility();
    public final CompressAbility compressAbility = new CompressAbility();
    public final ChannelCompress channelCompress = new ChannelCompress();
    public ConvertStreamPara convertPara;
    public ConvertStreamPara secondaryPara;
    public StreamConfig streamConfig;

    /** Drops the channel's transcoding, so it plays its original stream again. */
    public void restoreShowChannelCompress() {
        convertPara = null;
    }
}
