// Stand-in for the NET_DVR_DEVICEINFO_V30 structure of the vendor device SDK (com.hikvision.netsdk, not served):
// the device description a login returns (serial, channel counts and starts).
package com.hikvision.netsdk;

public class NET_DVR_DEVICEINFO_V30 extends NET_DVR_CONFIG {
    public byte[] sSerialNumber = new byte[48];
    public byte byAlarmOutPortNum;
    public byte byChanNum;
    public byte byStartChan;
    public byte byIPChanNum;
    public byte byZeroChanNum;
    public byte byStartDTalkChan;
    public byte byHighDChanNum;
    public byte byStartDChan;
    public byte byAlarmInPortNum;
    public byte byDiskNum;
    public byte byDVRType;
    public byte byAudioChanNum;
}
