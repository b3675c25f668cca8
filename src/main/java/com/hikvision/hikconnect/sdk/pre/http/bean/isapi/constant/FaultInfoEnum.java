/*
 * Pairs each host or device fault with the string resource for its message, one constant per
 * fault, each carrying only resId. No lookup helper is defined, so turning a fault name into a
 * constant uses the built-in valueOf. valueOf matches the constant name exactly and throws
 * IllegalArgumentException for an unknown name and NullPointerException for null.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant;

import com.hikvision.hikconnect.sdk.R;

/**
 *主机与防区故障消息
 */
public enum FaultInfoEnum {

    //设备故障
    wirelessOutputModTamperEvident(R.string.outputmodule_tampered_fault),//无线输出模块拆除故障
    wirelessRepeaterTamperEvident(R.string.wireless_repeater_tampered_fault),//无线中继拆除故障
    wirelessSirenTamperEvident(R.string.wireless_siren_tamp_fault),//无线警笛拆除故障
    devRemove(R.string.host_tampered_fault),//主机被拆
    wirelessOutputModOffline(R.string.outputmodule_offline_fault),//无线输出模块脱机故障
    wirelessRepeaterOffline(R.string.wireless_repeater_disconnected_fault),//无线中继脱机故障
    wirelessSirenOffline(R.string.wireless_siren_discon_fault),//无线警笛脱机故障
    wOutputOvertime(R.string.outputmodule_heartbeat_timeout_fault),//无线输出模块心跳超时故障
    wRepeaterOvertime(R.string.repeater_heartbeat_timeout_fault),//无线中继心跳超时故障
    wSirenOvertime(R.string.siren_heartbeat_timeout_fault),//无线警笛心跳超时故障
    keyfobLowPower(R.string.remote_low_vol_fault),//遥控器电量不足
    sirenLowPower(R.string.siren_low_voltage_fault),//无线警笛低电量故障
    lowBatteryVoltage(R.string.hostmsg_low_battery_fault),//主机低电量故障
    batteryMiss(R.string.battert_fault_fault),//主机电池掉电
    /**
     * Constant names are what valueOf and name() use, so mixed-case spellings such as ACLoss and
     * ThreeGAbnormal must stay exactly as written; renaming one changes which string resolves to
     * it.
     */
    ACLoss(R.string.ac_poweroff_fault),//主机交流电源断电
    wiredNetAbnormal(R.string.network_disconnceted_fault),//有线网络断开故障
    GPRSAbnormal(R.string.gprs_network_error_fault),//GPRS网络异常故障
    ThreeGAbnormal(R.string.threeg_network_error_fault),//3G/4G网络异常故障
    SIMCardAbnormal(R.string.sim_exception_fault_fault),//SIM卡异常故障
    IPCIPconflict(R.string.ipc_ip_conflict_fault),//IPC地址冲突故障
    wifiAbnormal(R.string.wifi_communication_fault_fault),//wifi通信故障
    RFAbornal(R.string.rf_signal_exception_fault),//RF信号异常故障
    dataTrafficOverflow(R.string.network_flow_exceeded_fault),//数据流量超限故障
    ipcDisconnect(R.string.ipc_disconnected_fault),//IPC断开故障
    virtualDefenceBandit(R.string.virtual_defence_bendit_fault),//虚拟防区匪警报警故障
    virtualDefenceFire(R.string.virtual_defence_fire_fault),//虚拟防区火警报警故障
    virtualDefenceUrgent(R.string.virtual_defence_ergent_fault),//虚拟防区紧急报警故障
    ARCUploadFailed(R.string.arc_upload_failed),//arc上传失败
    RS485ZoneModTamperEvident(R.string.rs_zone_tamper_fault),//RS485防区模块拆除故障
    RS485WirelessacceptorTamperEvident(R.string.rs_wireless_rv_tamper_fault),//RS485无线接收机（遥控）拆除故障
    wirelessKeypadTamperEvident(R.string.wireless_key_pad_tamper_fault),//无线键盘拆除故障
    RS485ZoneModOffline(R.string.rs_zone_offline_fault),//RS485防区模块脱机故障
    RS485OutputModOffline(R.string.rs_output_mod_offline_fault),//RS485输出模块脱机故障
    RS485WirelessacceptorOffline(R.string.rs_wireless_rv_offline_fault),//RS485无线接收机（遥控）脱机故障
    wirelessKeypadOffline(R.string.wireless_key_pad_offline),//无线键盘脱机故障
    telLineBroken(R.string.tel_offline_fault),//电话线断开故障
    RS485DisConnect(R.string.rs_disconnect_fault),//RS485断开故障
    wirelessCardReaderTamperEvident(R.string.wireless_card_reader_tamper_fault),//无线读卡器拆除故障
    wirelessCardReaderOffline(R.string.wireless_card_reader_offline_fault),//无线读卡器脱机故障
    wKeypadOvertime(R.string.wireless_kay_pad_timeout_fault),//无线键盘心跳超时故障
    wCardReaderOvertime(R.string.wireless_card_reader_timeout_fault),//无线读卡器心跳超时故障
    keypadLowPower(R.string.wireless_kay_pad_low_battery_fault),//无线键盘低电量告警
    cardReaderLowPower(R.string.wireless_card_reader_low_battery),//无线读卡器低电量告警
    keypadTamperEvident(R.string.key_pad_tamper_fault),//键盘拆除故障
    keypadOffline(R.string.key_pad_offline_fault),//键盘脱机故障
    /**
     * The semicolon ends the constant list; new faults go before it, each with a string resource
     * id passed to the constructor.
     */
    IPconflict(R.string.hostmsg_ip_conflict);//IP冲突


    /**
     * Android string resource id of the fault message, assigned once per constant by the
     * constructor and read directly, since there is no getter.
     */
    public int resId;

    /**
     * Enum constructors run once per constant when the class loads, so each resId is set before
     * any constant is used.
     */
    FaultInfoEnum(int resId) {
        this.resId = resId;
    }

}
