package com.elvoro.iVMS.ui.control.playback.quality;

/**
 * The transcoding a user picked for playing back a channel: indexes into the device's resolution,
 * frame rate and bitrate lists, and the bitrate's label.
 */
public class PlaybackShowChannelCompress {

    public int resolutionIndex;

    public int frameRateIndex;

    public int bitrateIndex;

    public String bitrateName;
}
