// Stand-in for the NET_DVR_TIME structure of the vendor device SDK (com.hikvision.netsdk, not served):
// a date and time (command 118/119 = the device clock).
package com.hikvision.netsdk;

public class NET_DVR_TIME extends NET_DVR_CONFIG {
    public int dwYear;
    public int dwMonth;
    public int dwDay;
    public int dwHour;
    public int dwMinute;
    public int dwSecond;
}
