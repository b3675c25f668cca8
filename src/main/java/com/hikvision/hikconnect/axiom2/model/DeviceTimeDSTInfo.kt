/*
 * Holds a time zone and an optional DST rule, and converts them to and from one string in which
 * the DST part follows the zone text.
 */
package com.hikvision.hikconnect.axiom2.model

class DeviceTimeDSTInfo(var timeZone: DEVICE_TIME_ZONE, var dstInfo:DSTInfo?) {

    override fun toString(): String {
        if (dstInfo == null) {
            return timeZone.cst
        } else {
            return timeZone.cst + dstInfo!!
        }
    }

    companion object {
        fun parse(value:String) : DeviceTimeDSTInfo? {
            // Takes the text before the first "DST", or the whole value when there is none; for
            // example, "XDSTY" gives "X", and the remainder is "DSTY".
            val timeZone = value.substringBefore("DST",value)
            val tz = DEVICE_TIME_ZONE.fromCst(timeZone)
            if (tz != null) {
                // Empty when the value has no DST part, because the zone text is then the whole
                // value.
                val dst = value.substringAfter(timeZone,"")
                val dstInfo = DSTInfo.parse(dst)
                return DeviceTimeDSTInfo(tz,dstInfo)
            } else {
                return null
            }
        }
    }

}
