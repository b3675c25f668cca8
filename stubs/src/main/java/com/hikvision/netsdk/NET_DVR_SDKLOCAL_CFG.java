// Stand-in for the NET_DVR_SDKLOCAL_CFG structure of the vendor device SDK (com.hikvision.netsdk, not served):
// the SDK's own local settings (ability parsing, protect key, compatible mode).
package com.hikvision.netsdk;

public class NET_DVR_SDKLOCAL_CFG extends NET_DVR_CONFIG {
    public byte byEnableAbilityParse;
    public byte[] byProtectKey = new byte[128];
    public byte byCompatibleType;
}
