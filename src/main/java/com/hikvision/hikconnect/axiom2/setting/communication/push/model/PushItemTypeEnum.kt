/*
 * Lists the push categories a PushItemInfo toggle can refer to, each tied to the string resource
 * that labels it. The @StringRes annotation lets lint flag a non-string id passed as resId.
 * Reordering the constants changes their ordinal values and their order in values().
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.model

import androidx.annotation.StringRes

import com.hikvision.hikconnect.axiom2.R

enum class PushItemTypeEnum(@StringRes val resId: Int) {

    ZONE_ALARM_TAMPER(R.string.ax2_alarm_tamper_push),
    LIFE_SECURITY(R.string.life_security_push),
    SYSTEM_STATUS(R.string.system_status_push),
    PANEL_OPERATION(R.string.ax2_operate_event),
    EXT_DEVICE_TAMPER(R.string.ax2_ex_dev_tamper_event),
    PANEL_TAMPER(R.string.ax2_host_tamper_event),
    EMERGENCY_ALARM(R.string.emergency_event),
    MEDICAL_ALARM(R.string.medical_event),
    GAS_ALARM(R.string.gas_event),
    FIRE_ALARM(R.string.fire_event),
    PANEL_STATUS(R.string.ax2_system_status_event),
    EXT_DEV_STATUS(R.string.ax2_ex_dev_status_event),
    ZONE_STATUS(R.string.ax2_detector_status_event),
    SMART_ALARM(R.string.intelligent_alarm_event)

}
