// Stand-in for the NET_DVR_DEVICECFG_V40 structure of the vendor device SDK (com.hikvision.netsdk, not served):
// the device's config (command 1100): firmware version and build date.
package com.hikvision.netsdk;

public class NET_DVR_DEVICECFG_V40 extends NET_DVR_CONFIG {
    public int dwSoftwareVersion;
    public int dwSoftwareBuildDate;
}
