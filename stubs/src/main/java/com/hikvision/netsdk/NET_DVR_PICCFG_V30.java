// Stand-in for the NET_DVR_PICCFG_V30 structure of the vendor device SDK (com.hikvision.netsdk, not served):
// a channel's picture config (command 1002); the channel name.
package com.hikvision.netsdk;

public class NET_DVR_PICCFG_V30 extends NET_DVR_CONFIG {
    public byte[] sChanName = new byte[32];
}
