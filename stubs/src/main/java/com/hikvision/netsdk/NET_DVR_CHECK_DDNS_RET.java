// Stand-in for the NET_DVR_CHECK_DDNS_RET structure of the vendor device SDK (com.hikvision.netsdk, not served):
// what a region DDNS server says about a device (status 0 online here, 1 not registered, 2 offline, 3 registered in region wRegionID).
package com.hikvision.netsdk;

public class NET_DVR_CHECK_DDNS_RET extends NET_DVR_CONFIG {
    public short wRegionID;
    public byte byDevStatus;
}
