package com.hikvision.hikconnect.alarmhost.axiom.model

/**
 *
 * 输出类型 子类型
 *
 */
class OutputSubtypeInfo(var name: String, var type: String, checked: Boolean, isEnabled: Boolean = true, isSelectAll: Boolean = false)
    : CheckInfo(name, checked, isEnabled, isSelectAll)
