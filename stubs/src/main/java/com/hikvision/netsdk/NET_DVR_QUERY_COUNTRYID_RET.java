// Stand-in for the NET_DVR_QUERY_COUNTRYID_RET structure of the vendor device SDK (com.hikvision.netsdk, not served):
// the region DDNS (resolve) and alarm server addresses of a country.
package com.hikvision.netsdk;

public class NET_DVR_QUERY_COUNTRYID_RET extends NET_DVR_CONFIG {
    public byte[] szResolveSvrAddr = new byte[64];
    public byte[] szAlarmSvrAddr = new byte[64];
}
