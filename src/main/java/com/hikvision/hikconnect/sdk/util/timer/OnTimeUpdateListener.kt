/*
 * Single-method callback that TimeMeter calls on the main thread with remaining seconds.
 */
package com.hikvision.hikconnect.sdk.util.timer

fun interface OnTimeUpdateListener{
    fun onTimeUpdate(time:Long)
}
