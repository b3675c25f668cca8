package com.hikvision.hikconnect.axiom2.http.bean

import java.io.Serializable

/**
 * One day of the week, by its English name ("Sunday" ... "Saturday"), as an area's weekend list
 * holds it.
 */
data class WeekInfo(var dayOfWeek: String? = null) : Serializable
