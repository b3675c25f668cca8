/*
 * Holds a time zone code, its text and a flag; instances are compared and hashed on all three
 * properties.
 */
package com.hikvision.hikconnect.axiom2.model

class HCTimeZoneInfo(
    var tzCode:Int,
    var tzValue:String,
    var isEnableSum:Boolean
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is HCTimeZoneInfo) return false

        if (tzCode != other.tzCode) return false
        if (tzValue != other.tzValue) return false
        if (isEnableSum != other.isEnableSum) return false

        return true
    }

    /**
     * Starts from tzCode itself and mixes in the other two with 31; the properties are var, so
     * changing one changes the hash.
     */
    override fun hashCode(): Int {
        var result = tzCode
        result = 31 * result + tzValue.hashCode()
        result = 31 * result + (if (isEnableSum) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "HCTimeZoneInfo(tzCode=$tzCode, tzValue=$tzValue, isEnableSum=$isEnableSum)"
    }
}
