/*
 * Handles an hours/minutes/seconds picker choice for the periodic test time. Values below the
 * capability minimum are rejected with a toast; otherwise the new duration is stored and shown.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.arc

import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.http.bean.ArcConfigCapResp
import com.hikvision.hikconnect.axiom2.util.StringUtils

internal class PeriodicTimeHourMinSecListener(private val fragment: ArcConfigFragment) : OnOptionsSelectListener {

    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
        // The picker indices are used directly as hours, minutes and seconds, so indices 1, 2 and
        // 3 give 3600 + 120 + 3 = 3723 s.
        val timeoutS = options1 * 3600 + option2 * 60 + options3
        val cap: ArcConfigCapResp.ARCCap? = fragment.capability
        // With no capability or no periodic config, the minimum falls back to 10 seconds.
        val min = cap?.periodicTestTimeCfg?.min ?: 10
        if (timeoutS < min) {
            val minTime = StringUtils.formatDuration(min)
            val msg = fragment.getString(R.string.min_time_range_format, minTime)
            fragment.showToast(msg)
            return
        }
        fragment.periodicTestTime = timeoutS
        fragment.requireView().findViewById<TextView>(R.id.tv_periodic_time).text = StringUtils.formatDuration(fragment.periodicTestTime!!)
    }
}
