// Stand-in for the NET_DVR_IPADDR structure of the vendor device SDK (com.hikvision.netsdk, not served):
// an IP address (IPv4 text in sIpV4).
package com.hikvision.netsdk;

public class NET_DVR_IPADDR extends NET_DVR_CONFIG {
    public byte[] sIpV4 = new byte[16];
}
