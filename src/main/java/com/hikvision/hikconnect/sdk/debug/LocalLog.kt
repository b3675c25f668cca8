/*
 * Holds settings for local logging: an enabled flag that is always true and two US-locale formats,
 * one with milliseconds.
 */
package com.hikvision.hikconnect.sdk.debug

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 本地日志记录功能。
 */
object LocalLog {
    /**
     * 是否启用日志。
     */
    private val enabled = true
    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US)
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
}
