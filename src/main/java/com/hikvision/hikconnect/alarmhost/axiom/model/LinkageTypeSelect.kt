package com.hikvision.hikconnect.alarmhost.axiom.model

/**
 *
 * 选择联动项 的item
 *
 */
class LinkageTypeSelect(
        var value: String,
        displayName: String,
        checked: Boolean
) : CheckInfo(displayName, checked)
