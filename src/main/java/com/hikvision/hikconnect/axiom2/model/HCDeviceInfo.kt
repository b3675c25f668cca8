/*
 * Holds a device's state and settings. Identity rests only on the seven constructor properties:
 * equals, hashCode and toString ignore every property declared in the body, so two instances that
 * differ only in name, serial or timeDstInfo compare equal.
 */
package com.hikvision.hikconnect.axiom2.model

/**
 * @param deviceId                     设备ID
 * @param isOnline                     在线状态
 * @param supportTimeZone              是否支持校时
 * @param tzCode                       目前设备中设置的时区Code
 * @param daylightSavingTime           设备中的DST设置
 * @param isShared                     是否共享用户
 * @param supportApMode                是否支持AP Mode
 */
class HCDeviceInfo(
    var deviceId:String,
    var isOnline: Boolean,
    var supportTimeZone: Boolean,
    var tzCode: Int?,
    var daylightSavingTime: Int,
    var isShared: Boolean?,
    var supportApMode: Boolean?
) {
    var deviceSerial:String? = null
    var deviceVersion:String? = null
    var deviceModel:String? = null
    var deviceName:String? = null

    /**
     * 通道数
     */
    var channelNum:Int? = null

    var alarmCount:Int? = null

    var deviceCategory:Int = 0

    var isBound:Boolean? = null

    /**
     * 设备时间和时区状态
     */
    var timeDstInfo:DeviceTimeDSTInfo? = null

    /**
     * 是否可用
     */
    var isAvailable:Boolean = true

    /**
     * 是否设备的拥有者
     */
    var isAdmin:Boolean = false

    /**
     * 是否支持P2P
     */
    var isSupportP2p:Boolean = false

    /**
     * 最大用户数
     */
    var maxUsers:Int = 0

    /**
     * 是否支持告警
     */
    var isSupportAlarm:Boolean = false

    /**
     * Compares the constructor properties one by one; a nullable pair is equal when both sides are
     * null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is HCDeviceInfo) return false

        if (deviceId != other.deviceId) return false
        if (isOnline != other.isOnline) return false
        if (supportTimeZone != other.supportTimeZone) return false
        if (tzCode != other.tzCode) return false
        if (daylightSavingTime != other.daylightSavingTime) return false
        if (isShared != other.isShared) return false
        if (supportApMode != other.supportApMode) return false

        return true
    }

    /**
     * Combines the same seven properties with the 31 multiplier, hashing null as 0, so it stays
     * consistent with equals. Because they are var, changing one after the object is stored in a
     * hash set or used as a map key leaves it under a stale hash.
     */
    override fun hashCode(): Int {
        var result = deviceId.hashCode()
        result = 31 * result + (if (isOnline) 1 else 0)
        result = 31 * result + (if (supportTimeZone) 1 else 0)
        result = 31 * result + (tzCode?.hashCode() ?: 0)
        result = 31 * result + daylightSavingTime
        result = 31 * result + (isShared?.hashCode() ?: 0)
        result = 31 * result + (supportApMode?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints only the constructor properties, so body fields such as deviceSerial do not appear in
     * its output.
     */
    override fun toString(): String {
        return "HCDeviceInfo(deviceId=$deviceId, isOnline=$isOnline, supportTimeZone=$supportTimeZone, tzCode=$tzCode, daylightSavingTime=$daylightSavingTime, isShared=$isShared, supportApMode=$supportApMode)"
    }
}
