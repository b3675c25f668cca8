/*
 * Gives each fault type constant a string resource. There is no code string or lookup method, so a
 * name is resolved to a constant only through the built-in valueOf, which throws on unknown names.
 */
package com.hikvision.hikconnect.axiom2.http.bean.constant;

import com.hikvision.hikconnect.axiom2.R;

/**
 * description: 故障类型
 */

public enum FaultTypeEnum {
    triggerTemper(R.string.ax2_fault_triggertemper),
    detectorOffline(R.string.zone_offline_fault),
    detectorOvertime(R.string.ax2_fault_detectorovertime),
    detectorBatteryLow(R.string.ax2_fault_detectorbatterylow),
    shortCircuit(R.string.ax2_fault_shortcircuit);
    public int resId;
    FaultTypeEnum(int res){
        this.resId = res;
    }
}
