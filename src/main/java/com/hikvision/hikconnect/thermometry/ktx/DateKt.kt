/*
 * Formats a Date as 24-hour time, such as 14:05, in the default locale.
 */
package com.hikvision.hikconnect.thermometry.ktx

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Date.formatHourMinute(): String {
    return SimpleDateFormat("HH:mm", Locale.getDefault()).format(this)
}
