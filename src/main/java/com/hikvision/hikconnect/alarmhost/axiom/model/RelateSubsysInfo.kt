package com.hikvision.hikconnect.alarmhost.axiom.model

/**
 *
 * 关联分区 item
 *
 */
class RelateSubsysInfo(displayName: String, checked: Boolean, var id: Int, isEnabled: Boolean, isSelectAll: Boolean = false)
    : CheckInfo(displayName, checked, isEnabled, isSelectAll)
