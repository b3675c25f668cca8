// Stand-in for the NET_DVR_ALARMOUTSTATUS_V30 structure of the vendor device SDK (com.hikvision.netsdk, not served):
// the on/off state of each alarm output (1 = on).
package com.hikvision.netsdk;

public class NET_DVR_ALARMOUTSTATUS_V30 extends NET_DVR_CONFIG {
    public byte[] Output = new byte[96];
}
