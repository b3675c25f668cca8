package com.hikvision.hikconnect.axiom2.http.bean.constant

/**
 * Arm state of an area while an arm request runs (ArmStatus.status).
 */
enum class ArmStatusEnum {
    arming,
    armed,
    armFailed,
    disarmed
}
