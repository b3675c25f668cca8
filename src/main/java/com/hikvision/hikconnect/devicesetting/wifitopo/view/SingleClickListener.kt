/*
 * Throttles clicks so onSingleClick runs only when more than 1000 ms have passed since the last
 * accepted click. State is kept per listener instance, so each new instance accepts its first
 * click at once.
 */
package com.hikvision.hikconnect.devicesetting.wifitopo.view

import android.view.View
import kotlin.math.abs

abstract class SingleClickListener: View.OnClickListener {
    private var lastClickTime: Long = 0
    private val interval: Long = 1000

    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        // Uses abs so a clock moved back by more than the interval also lets the click through.
        if (abs(nowTime - lastClickTime) > interval) {
            lastClickTime = nowTime
            onSingleClick()
        }
    }

    abstract fun onSingleClick()
}
