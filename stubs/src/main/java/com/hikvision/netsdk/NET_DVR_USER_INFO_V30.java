// Stand-in for the NET_DVR_USER_INFO_V30 structure of the vendor device SDK (com.hikvision.netsdk, not served):
// one user account of a device with its remote rights (1 = granted).
package com.hikvision.netsdk;

public class NET_DVR_USER_INFO_V30 extends NET_DVR_CONFIG {
    public byte[] sUserName = new byte[32];
    public byte[] byRemoteRight = new byte[32];
}
