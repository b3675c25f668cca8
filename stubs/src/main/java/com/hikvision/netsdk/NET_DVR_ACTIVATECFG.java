// Stand-in for the NET_DVR_ACTIVATECFG structure of the vendor device SDK (com.hikvision.netsdk, not served):
// the password that activates a new device.
package com.hikvision.netsdk;

public class NET_DVR_ACTIVATECFG extends NET_DVR_CONFIG {
    public byte[] sPassword = new byte[16];
}
