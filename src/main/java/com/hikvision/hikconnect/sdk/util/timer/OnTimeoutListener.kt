/*
 * Single-method callback that TimeMeter calls when its countdown ends, before any worker's
 * onTimeout.
 */
package com.hikvision.hikconnect.sdk.util.timer

fun interface OnTimeoutListener{
    fun onTimeout()
}
