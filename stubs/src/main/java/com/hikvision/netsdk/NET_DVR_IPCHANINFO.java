// Stand-in for the NET_DVR_IPCHANINFO structure of the vendor device SDK (com.hikvision.netsdk, not served):
// one IP (digital) channel of NET_DVR_IPPARACFG_V40.
package com.hikvision.netsdk;

public class NET_DVR_IPCHANINFO extends NET_DVR_CONFIG {
    public byte byEnable;
}
