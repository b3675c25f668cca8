// Stand-in for the NET_DVR_FILECOND structure of the vendor device SDK (com.hikvision.netsdk, not served):
// what a recording search looks for: channel, type, lock state and time range.
package com.hikvision.netsdk;

public class NET_DVR_FILECOND extends NET_DVR_CONFIG {
    public int lChannel;
    public int dwFileType;
    public int dwIsLocked;
    public int dwUseCardNo;
    public NET_DVR_TIME struStartTime = new NET_DVR_TIME();
    public NET_DVR_TIME struStopTime = new NET_DVR_TIME();
}
