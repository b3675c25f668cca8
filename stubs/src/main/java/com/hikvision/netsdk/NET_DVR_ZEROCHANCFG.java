// Stand-in for the NET_DVR_ZEROCHANCFG structure of the vendor device SDK (com.hikvision.netsdk, not served):
// the zero-channel config (command 1102): whether it is enabled.
package com.hikvision.netsdk;

public class NET_DVR_ZEROCHANCFG extends NET_DVR_CONFIG {
    public byte byEnable;
}
