/*
 * Pairs each fault code string reported by the panel with the string resource that describes it.
 * The value field holds the exact code, which matches the constant's name in most cases.
 * ThreeGAbnormal is where they differ, since a Java identifier cannot start with a digit and the
 * code is "3GAbnormal". getFaultByValue scans the constants in declaration order and returns the
 * first whose code equals the input, or null when nothing matches, so callers have to handle
 * unknown or missing codes themselves.
 */
package com.hikvision.hikconnect.axiom2.http.bean.constant;

import android.text.TextUtils;

import com.hikvision.hikconnect.axiom2.R;

/**
 * description: 故障信息枚举类
 */
public enum FaultInfoEnum {
    /**
     * Constant names keep the codes' own mixed casing, but lookups compare against value rather
     * than name(), which is what lets ThreeGAbnormal resolve.
     */
    wirelessOutputModTamperEvident("wirelessOutputModTamperEvident", R.string.outputmodule_tampered_fault),//无线输出模块被防拆
    wirelessRepeaterTamperEvident("wirelessRepeaterTamperEvident", R.string.ax2_fault_wirelessrepeatertamperevident),
    wirelessSirenTamperEvident("wirelessSirenTamperEvident", R.string.ax2_fault_wirelesssirentamperevident),
    devRemove("devRemove", R.string.ax2_fault_devremove),//设备被拆除
    wirelessOutputModOffline("wirelessOutputModOffline", R.string.outputmodule_offline_fault),//无线输出模块断线
    wirelessRepeaterOffline("wirelessRepeaterOffline", R.string.wireless_repeater_disconnected_fault),
    wirelessSirenOffline("wirelessSirenOffline", R.string.ax2_fault_wirelesssirenoffline),
    wOutputOvertime("wOutputOvertime", R.string.outputmodule_heartbeat_timeout_fault),//无线输出模块心跳超时
    wRepeaterOvertime("wRepeaterOvertime", R.string.ax2_fault_wrepeaterovertime),//无线中继器心跳超时
    wSirenOvertime("wSirenOvertime", R.string.ax2_fault_wsirenovertime),
    keyfobLowPower("keyfobLowPower", R.string.ax2_fault_keyfoblowpower),//遥控器低电压
    sirenLowPower("sirenLowPower", R.string.ax2_fault_sirenlowpower),
    lowBatteryVoltage("lowBatteryVoltage", R.string.ax2_fault_lowbatteryvoltage),//电池电压过低
    batteryMiss("batteryMiss", R.string.ax2_fault_batterymiss),//电池未连接
    ACLoss("ACLoss", R.string.ax2_fault_acloss),//交流电断开
    wiredNetAbnormal("wiredNetAbnormal", R.string.ax2_fault_wirednetabnormal),//有线网络断开
    GPRSAbnormal("GPRSAbnormal", R.string.ax2_fault_gprsabnormal),//GPRS(AXIOM 2)
    /**
     * The only constant whose value differs from its name, so a lookup by name() would miss
     * "3GAbnormal".
     */
    ThreeGAbnormal("3GAbnormal", R.string.ax2_fault_3gabnormal),
    SIMCardAbnormal("SIMCardAbnormal", R.string.ax2_fault_simcardabnormal),//SIM卡异常(AXIOM 2)
    IPCIPconflict("IPCIPconflict", R.string.ipc_ip_conflict_fault),//监控点IP地址冲突
    wifiAbnormal("wifiAbnormal", R.string.ax2_fault_wifiabnormal),//无线网络已断开(AXIOM 2)
    /**
     * The value must stay exactly "RFAbornal", because getFaultByValue matches character for
     * character.
     */
    RFAbornal("RFAbornal", R.string.ax2_fault_rfabornal),//无线模块断开(AXIOM 2)
    dataTrafficOverflow("dataTrafficOverflow", R.string.network_flow_exceeded_fault),//流量超限
    ipcDisconnect("ipcDisconnect", R.string.ipc_disconnected_fault),//监控点已断连
    virtualDefenceBandit("virtualDefenceBandit", R.string.ax2_fault_virtualdefencebandit),//虚拟防区防劫持
    virtualDefenceFire("virtualDefenceFire", R.string.ax2_fault_virtualdefencefire),//虚拟防区火警
    virtualDefenceUrgent("virtualDefenceUrgent", R.string.ax2_fault_virtualdefenceurgent),//虚拟防区紧急
    ARCUploadFailed("ARCUploadFailed", R.string.arc_upload_failed),
    virtualDefenceMedicineAlarm("virtualDefenceMedicineAlarm", R.string.ax2_fault_virtualdefencemedicinealarm),//虚拟防区医疗报警
    RS485ZoneModTamperEvident("RS485ZoneModTamperEvident", R.string.rs_zone_tamper_fault),//RS485防区模块防拆
    RS485WirelessacceptorTamperEvident("RS485WirelessacceptorTamperEvident", R.string.rs_wireless_rv_tamper_fault),
    wirelessKeypadTamperEvident("wirelessKeypadTamperEvident", R.string.wireless_key_pad_tamper_fault),
    RS485ZoneModOffline("RS485ZoneModOffline", R.string.rs_zone_offline_fault),
    RS485OutputModOffline("RS485OutputModOffline", R.string.rs_output_mod_offline_fault),
    RS485WirelessacceptorOffline("RS485WirelessacceptorOffline", R.string.rs_wireless_rv_offline_fault),
    wirelessKeypadOffline("wirelessKeypadOffline", R.string.wireless_key_pad_offline),
    telLineBroken("telLineBroken", R.string.tel_offline_fault),
    RS485DisConnect("RS485DisConnect", R.string.rs_disconnect_fault),
    wirelessCardReaderTamperEvident("wirelessCardReaderTamperEvident", R.string.wireless_card_reader_tamper_fault),
    wirelessCardReaderOffline("wirelessCardReaderOffline", R.string.wireless_card_reader_offline_fault),
    wKeypadOvertime("wKeypadOvertime", R.string.wireless_kay_pad_timeout_fault),
    wCardReaderOvertime("wCardReaderOvertime", R.string.wireless_card_reader_timeout_fault),
    keypadLowPower("keypadLowPower", R.string.wireless_kay_pad_low_battery_fault),
    cardReaderLowPower("cardReaderLowPower", R.string.wireless_card_reader_low_battery),
    keypadTamperEvident("keypadTamperEvident", R.string.key_pad_tamper_fault),
    keypadOffline("keypadOffline", R.string.key_pad_offline_fault),
    /**
     * Separate from IPCIPconflict above; exact matching keeps the two apart even though one code
     * contains the other.
     */
    IPconflict("IPconflict", R.string.hostmsg_ip_conflict),
    relayModOffline("relayModOffline", R.string.ax2_fault_relaymoduleoffline),
    wallSwitchOffline("wallSwitchOffline", R.string.ax2_fault_wallswitchoffline),
    smartPlugOffline("smartPlugOffline", R.string.ax2_fault_smartplugoffline),
    relayModOvertime("relayModOvertime", R.string.ax2_fault_relaymoduleovertime),
    wallSwitchOvertime("wallSwitchOvertime", R.string.ax2_fault_wallswitchovertime),
    smartPlugOvertime("smartPlugOvertime", R.string.ax2_fault_smartplugovertime),
    /**
     * Label resources come from several naming groups such as ax2_fault_ and hostmsg_; lookups
     * depend only on the code, so a resource can be swapped without affecting matching.
     */
    repeaterLowPower("repeaterLowPower", R.string.hostmsg_repeater_low_battery),
    repeaterBatteryMiss("repeaterBatteryMiss", R.string.hostmsg_repeater_battery_disconnected),
    repeaterACLoss("repeaterACLoss", R.string.hostmsg_repeater_power_lost);
    /**
     * Public fields read directly by callers; they are assigned only in the constructor.
     */
    public int resId;
    public String value;

    FaultInfoEnum(String v, int resId) {
            this.resId = resId;
            this.value = v;
        }

    /**
     * Example: "3GAbnormal" returns ThreeGAbnormal, "ThreeGAbnormal" returns null, and null input
     * returns null since no constant has a null value. A null result must be checked before
     * reading resId.
     */
    public static FaultInfoEnum getFaultByValue(String finfo) {
        FaultInfoEnum[] results = FaultInfoEnum.values();
        for (FaultInfoEnum element : results) {
                if (TextUtils.equals(element.value, finfo)) {
                    return element;
                }
            }
        return null;
    }
}
