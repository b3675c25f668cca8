// Stand-in for the NET_DVR_QUERY_COUNTRYID_COND structure of the vendor device SDK (com.hikvision.netsdk, not served):
// asks a center server for the region servers of a country.
package com.hikvision.netsdk;

public class NET_DVR_QUERY_COUNTRYID_COND extends NET_DVR_CONFIG {
    public short wCountryID;
    public byte[] szSvrAddr = new byte[64];
    public byte[] szClientVersion = new byte[32];
}
