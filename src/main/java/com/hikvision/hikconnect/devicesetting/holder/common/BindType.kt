package com.hikvision.hikconnect.devicesetting.holder.common

/**
 * 绑定SettingType
 */
@Target(AnnotationTarget.FILE, AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class BindType(val value: SettingType = SettingType.TYPE_BLANK)
