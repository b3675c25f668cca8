/*
 * Maps the seven English day names to localized string resources. Any other input, including
 * differently cased names such as "sunday", is returned unchanged.
 */
package com.hikvision.hikconnect.acusence.util

import android.content.Context
import com.hikvision.hikconnect.acusence.R

/**
 * A tool for change the language of week info
 */

object WeekLanguageUtil {
    fun getLocalizedWeekName(context: Context,before:String): String{
        // The adapter shows this label, while the English name stays the key stored in the
        // selection set.
        return when(before){
            "Sunday" -> context.resources.getString(R.string.sunday)
            "Monday" -> context.resources.getString(R.string.monday)
            "Tuesday" -> context.resources.getString(R.string.tuesday)
            "Wednesday" -> context.resources.getString(R.string.wednesday)
            "Thursday" -> context.resources.getString(R.string.thursday)
            "Friday" -> context.resources.getString(R.string.friday)
            "Saturday" -> context.resources.getString(R.string.saturday)
            else -> before
        }
    }
}
