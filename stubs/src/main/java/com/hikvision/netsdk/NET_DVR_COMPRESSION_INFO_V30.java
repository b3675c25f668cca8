// Stand-in for the NET_DVR_COMPRESSION_INFO_V30 structure of the vendor device SDK (com.hikvision.netsdk, not served):
// the video a playback is converted to (resolution code, bitrate, frame rate).
package com.hikvision.netsdk;

public class NET_DVR_COMPRESSION_INFO_V30 extends NET_DVR_CONFIG {
    public byte byResolution;
    public int dwVideoBitrate;
    public int dwVideoFrameRate;
}
