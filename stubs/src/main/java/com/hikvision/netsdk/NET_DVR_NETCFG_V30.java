// Stand-in for the NET_DVR_NETCFG_V30 structure of the vendor device SDK (com.hikvision.netsdk, not served):
// a device's network config (command 1000): its interface addresses and HTTP port.
package com.hikvision.netsdk;

public class NET_DVR_NETCFG_V30 extends NET_DVR_CONFIG {
    public NET_DVR_ETHERNET_V30[] struEtherNet = new NET_DVR_ETHERNET_V30[2];
    public NET_DVR_PPPOECFG struPPPoE = new NET_DVR_PPPOECFG();
    public short wHttpPortNo;

    public NET_DVR_NETCFG_V30() {
        for (int i = 0; i < struEtherNet.length; i++) {
            struEtherNet[i] = new NET_DVR_ETHERNET_V30();
        }
    }
}
