package com.hikvision.hikconnect.thermometry.list.adapter.model

/**
 * 告警类型卡片数据对象
 *
 * @param alarmTime 告警时间
 * @param withoutMask 是否未佩戴口罩
 * @param thermalAbnormal 是否体温异常
 */
data class CardAlarmMessageInfo(
    val alarmTime: String? = null,
    val withoutMask: Boolean = true,
    val thermalAbnormal: Boolean = true
)
