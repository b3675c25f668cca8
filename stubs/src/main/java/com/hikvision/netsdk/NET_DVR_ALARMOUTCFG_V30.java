// Stand-in for the NET_DVR_ALARMOUTCFG_V30 structure of the vendor device SDK (com.hikvision.netsdk, not served):
// an alarm output's config (command 1026, channel = output index): its name.
package com.hikvision.netsdk;

public class NET_DVR_ALARMOUTCFG_V30 extends NET_DVR_CONFIG {
    public byte[] sAlarmOutName = new byte[32];
}
