// Stand-in for the NET_DVR_COMPRESSION_AUDIO structure of the vendor device SDK (com.hikvision.netsdk, not served):
// a talk channel's audio encoding (type, sampling-rate code, bit-rate code).
package com.hikvision.netsdk;

public class NET_DVR_COMPRESSION_AUDIO extends NET_DVR_CONFIG {
    public byte byAudioEncType;
    public byte byAudioSamplingRate;
    public byte byAudioBitRate;
}
