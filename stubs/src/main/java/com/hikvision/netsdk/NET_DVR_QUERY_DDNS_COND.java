// Stand-in for the NET_DVR_QUERY_DDNS_COND structure of the vendor device SDK (com.hikvision.netsdk, not served):
// asks a region DDNS server about a device (by serial or nickname).
package com.hikvision.netsdk;

public class NET_DVR_QUERY_DDNS_COND extends NET_DVR_CONFIG {
    public byte[] szResolveSvrAddr = new byte[64];
    public byte[] szDevNickName = new byte[64];
    public byte[] szDevSerial = new byte[48];
    public byte[] szClientVersion = new byte[32];
}
