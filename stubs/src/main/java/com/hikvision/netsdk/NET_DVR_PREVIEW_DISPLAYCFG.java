// Stand-in for the NET_DVR_PREVIEW_DISPLAYCFG structure of the vendor device SDK (com.hikvision.netsdk, not served):
// a fisheye channel's display config (command 3211): its mount type.
package com.hikvision.netsdk;

public class NET_DVR_PREVIEW_DISPLAYCFG extends NET_DVR_CONFIG {
    public byte byMountType;
}
