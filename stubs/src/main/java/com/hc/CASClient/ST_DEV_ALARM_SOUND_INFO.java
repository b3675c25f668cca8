// Stand-in for ST_DEV_ALARM_SOUND_INFO of the vendor's CAS client library (com.hc.CASClient, not served):
// the alarm sound a device should play (enabled, sound type).
package com.hc.CASClient;

public class ST_DEV_ALARM_SOUND_INFO {
    public int iEnable;
    public int iSoundType;
    public String szRes;
}
