// Stand-in for the NET_DVR_FINDDATA_V30 structure of the vendor device SDK (com.hikvision.netsdk, not served):
// one recording a search found: its time range.
package com.hikvision.netsdk;

public class NET_DVR_FINDDATA_V30 extends NET_DVR_CONFIG {
    public NET_DVR_TIME struStartTime = new NET_DVR_TIME();
    public NET_DVR_TIME struStopTime = new NET_DVR_TIME();
}
