/*
 * Maps an English weekday name to its localized string resource.
 */
package com.hikvision.hikconnect.alarmhost.axiom.util

import android.content.Context
import com.ys.devicemgr.R

object WeekLanguageUtil {
    /**
     * Matching is exact and case-sensitive; any other text, such as "monday" or "Mon", is returned
     * unchanged.
     */
    fun getLocalizedWeekday(context: Context, englishDay: String): String {
        when (englishDay) {
            "Monday" -> return context.resources.getString(R.string.monday)
            "Tuesday" -> return context.resources.getString(R.string.tuesday)
            "Wednesday" -> return context.resources.getString(R.string.wednesday)
            "Thursday" -> return context.resources.getString(R.string.thursday)
            "Friday" -> return context.resources.getString(R.string.friday)
            "Saturday" -> return context.resources.getString(R.string.saturday)
            "Sunday" -> return context.resources.getString(R.string.sunday)
            else -> return englishDay
        }
    }
}
