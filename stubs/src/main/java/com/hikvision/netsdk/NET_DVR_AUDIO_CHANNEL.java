// Stand-in for the NET_DVR_AUDIO_CHANNEL structure of the vendor device SDK (com.hikvision.netsdk, not served):
// the talk channel whose audio encoding is asked for.
package com.hikvision.netsdk;

public class NET_DVR_AUDIO_CHANNEL extends NET_DVR_CONFIG {
    public int dwChannelNum;
}
