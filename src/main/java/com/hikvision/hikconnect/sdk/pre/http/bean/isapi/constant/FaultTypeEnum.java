/*
 * Lists zone-level fault kinds, each constant holding the string resource id of its message in a
 * public field set by the constructor.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant;

import com.hikvision.hikconnect.sdk.R;

public enum FaultTypeEnum {
    //防区故障
    triggerTemper(R.string.zone_tempered_fault),//防区触发拆除故障
    detectorOffline(R.string.zone_offline_fault),//防区脱机故障
    detectorOvertime(R.string.heartbeat_timeout_fault),//防区心跳超时故障
    detectorBatteryLow(R.string.zone_low_vol_fault),//防区低电量
    shortCircuit(R.string.zone_trigger_fault);//防区触发故障

    public int resId;

    FaultTypeEnum(int resId) {
        this.resId = resId;
    }

}
