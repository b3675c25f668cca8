/*
 * Parses and prints one DST switch point in the form M<month>.<week>.<weekday>/<hh:mm:ss>; parse
 * returns null when the parts are miscounted or a value matches no enum entry, and toString
 * rebuilds the same form.
 */
package com.hikvision.hikconnect.axiom2.model

// M4.1.4/01:00:00
class DSTTime(private val month: DST_MONTH, private val week: DST_WEEK, private val weekDay: DST_WEEKDAY, private val hour: DST_HOUR) {
    override fun toString(): String {
        return "M${month.value}.${week.value}.${weekDay.value}/${hour.des}"
    }

    companion object {
        fun parse(str: String): DSTTime? {
            val split = str.split("/")
            if (split.size != 2) {
                return null
            }
            // Drops the first character without checking what it is, so "M4.1.4" becomes "4.1.4".
            val monthStr = split[0].substring(1)
            val monthDay = monthStr.split(".")
            if (monthDay.size != 3) {
                return null
            }
            // toInt throws on non-numeric text rather than returning null.
            val month = DST_MONTH.fromValue(monthDay[0].toInt()) ?: return null
            val week = DST_WEEK.fromValue(monthDay[1].toInt()) ?: return null
            val weekday = DST_WEEKDAY.fromValue(monthDay[2].toInt()) ?: return null
            val hour = DST_HOUR.fromDes(split[1]) ?: return null
            return DSTTime(month, week, weekday, hour)
        }
    }
}
