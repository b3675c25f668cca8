/*
 * Maps an English weekday name to its localized string resource through the given context.
 * Matching is exact and case-sensitive, so "Monday" yields the text of R.string.monday, while
 * "monday", "Mon" or any other string is returned unchanged.
 */
package com.hikvision.hikconnect.axiom2.util

import android.content.Context

import com.hikvision.hikconnect.axiom2.R

object WeekLanguageUtil {
    @JvmStatic
    fun translateWeekday(context: Context, weekDay: String): String {
        when (weekDay) {
            "Sunday" -> return context.resources.getString(R.string.sunday)//星期天
            "Monday" -> return context.resources.getString(R.string.monday)//星期一
            "Tuesday" -> return context.resources.getString(R.string.tuesday)//星期二
            "Wednesday" -> return context.resources.getString(R.string.wednesday)//星期三
            "Thursday" -> return context.resources.getString(R.string.thursday)//星期四
            "Friday" -> return context.resources.getString(R.string.friday)//星期五
            "Saturday" -> return context.resources.getString(R.string.saturday)//星期六
        }
        return weekDay
    }
}
