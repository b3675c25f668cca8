// Stand-in for the NET_DVR_PPPOECFG structure of the vendor device SDK (com.hikvision.netsdk, not served):
// the PPPoE part of NET_DVR_NETCFG_V30.
package com.hikvision.netsdk;

public class NET_DVR_PPPOECFG extends NET_DVR_CONFIG {
    public NET_DVR_IPADDR struPPPoEIP = new NET_DVR_IPADDR();
}
