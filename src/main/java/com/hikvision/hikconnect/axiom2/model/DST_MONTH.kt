/*
 * Maps the month numbers 1 to 12 to enum constants and to localized month names; fromValue turns a
 * stored number into a constant, and getName gives the text to show for it.
 */
package com.hikvision.hikconnect.axiom2.model

import android.content.Context
import com.hikvision.hikconnect.axiom2.R

enum class DST_MONTH(val value:Int) {

    Jan(1),
    Feb(2),
    Mar(3),
    Apr(4),
    May(5),
    Jun(6),
    Jul(7),
    Aug(8),
    Sept(9),
    Oct(10),
    Nov(11),
    Dec(12);

    /**
     * The when covers every constant with no else branch, so adding a month without a string
     * branch fails to compile.
     */
    fun getName(context: Context):String {
        return when (this) {
            Jan -> context.getString(R.string.January)
            Feb -> context.getString(R.string.February)
            Mar -> context.getString(R.string.March)
            Apr -> context.getString(R.string.April)
            May -> context.getString(R.string.May)
            Jun -> context.getString(R.string.June)
            Jul -> context.getString(R.string.July)
            Aug -> context.getString(R.string.August)
            Sept -> context.getString(R.string.September)
            Oct -> context.getString(R.string.October)
            Nov -> context.getString(R.string.November)
            Dec -> context.getString(R.string.December)
        }
    }

    companion object {
        /**
         * Linear search over values(); numbers outside 1 to 12, such as 0 or 13, give null.
         */
        fun fromValue(value:Int):DST_MONTH? {
            return values().find { it.value == value}
        }
    }
}
