package com.elvoro.iVMS.business.playback.streamconfig;

import com.elvoro.iVMS.business.interfaces.IConvertStreamBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackShowChannelCompress;
import com.hikvision.hikconnect.sdk.deviceability.ConvertStreamPara;

/**
 * Transcoded playback of a LAN device's channel: keeps the resolution, frame rate and bitrate the
 * user picked on the channel, where the playback component reads them when it opens the stream.
 */
public class ConvertStreamBusiness implements IConvertStreamBusiness {

    private static ConvertStreamBusiness instance;

    private ConvertStreamBusiness() {
    }

    public static synchronized ConvertStreamBusiness getInstance() {
        if (instance == null) {
            instance = new ConvertStreamBusiness();
        }
        return instance;
    }

    /** A channel can be transcoded while its device is logged in. */
    @Override
    public boolean canConvertStream(LocalDevice device, LocalChannel channel) {
        return device != null && channel != null && device.getLoginInfo().getHandle() != -1;
    }

    /** Stores the picked indexes on the channel's conversion settings. */
    @Override
    public boolean applyPlaybackCompress(LocalChannel channel, PlaybackShowChannelCompress compress) {
        if (channel == null || compress == null) {
            return false;
        }
        if (channel.convertPara == null) {
            channel.convertPara = new ConvertStreamPara(0, 0, 0);
        }
        channel.convertPara.resolution = compress.resolutionIndex;
        channel.convertPara.videoFrameRate = compress.frameRateIndex;
        channel.convertPara.videoBitrate = compress.bitrateIndex;
        return true;
    }

    /** Transcoding starts when the channel can be converted and has settings to convert to. */
    @Override
    public boolean startConvertStream(LocalDevice device, LocalChannel channel) {
        return canConvertStream(device, channel) && channel.convertPara != null;
    }
}
