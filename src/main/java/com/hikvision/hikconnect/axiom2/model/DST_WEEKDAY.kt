/*
 * Maps weekday numbers to constants and localized day names, numbered from 0 for Sunday to 6 for
 * Saturday, unlike DST_MONTH, which starts at 1.
 */
package com.hikvision.hikconnect.axiom2.model

import android.content.Context
import com.hikvision.hikconnect.axiom2.R

enum class DST_WEEKDAY(val value:Int) {

    Sunday(0),
    Monday(1),
    Tuesday(2),
    Wednesday(3),
    Thursday(4),
    Friday(5),
    Saturday(6);

    fun getName(context: Context):String {
        return when (this) {
            Sunday -> context.getString(R.string.sunday)
            Monday -> context.getString(R.string.monday)
            Tuesday -> context.getString(R.string.tuesday)
            Wednesday -> context.getString(R.string.wednesday)
            Thursday -> context.getString(R.string.thursday)
            Friday -> context.getString(R.string.friday)
            Saturday -> context.getString(R.string.saturday)
        }
    }

    companion object {
        /**
         * Linear search; 7 or any other value outside 0 to 6 gives null, so Sunday must be passed
         * as 0.
         */
        fun fromValue(value:Int) : DST_WEEKDAY ?{
            return values().find { it.value == value }
        }
    }

}
