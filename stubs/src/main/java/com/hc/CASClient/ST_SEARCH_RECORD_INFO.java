// Stand-in for ST_SEARCH_RECORD_INFO of the vendor's CAS client library (com.hc.CASClient, not served):
// a search of a device's recordings (type 2 = the days of a month that have recordings).
package com.hc.CASClient;

public class ST_SEARCH_RECORD_INFO {
    public int iSearchType;
    public int iChannelNo;
    public String szDevSerial;
    public int iRecordType;
    public int iYear;
    public int iMonth;
    public String szRes;
    public String szStartTime;
    public String szStopTime;
}
