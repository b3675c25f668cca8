/*
 * Handles a minutes/seconds picker choice for the periodic test time. It converts the selected
 * rows to seconds and accepts the result only if it reaches the capability minimum, which defaults
 * to 10 s.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.arc

import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.http.bean.ArcConfigCapResp
import com.hikvision.hikconnect.axiom2.util.StringUtils

internal class PeriodicTimeMinSecListener(private val fragment: ArcConfigFragment) : OnOptionsSelectListener {

    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
        // Each index is mapped through periodicTimeBuilder to its real value, so the builder must
        // be set before the picker fires. For example, values 2 and 30 give 150 s.
        val timeoutS = fragment.periodicTimeBuilder!!.getFirstLevelValue(options1) * 60 + fragment.periodicTimeBuilder!!.getSecondLevelValue(options1, option2)
        val cap: ArcConfigCapResp.ARCCap? = fragment.capability
        val min = cap?.periodicTestTimeCfg?.min ?: 10
        // A rejected choice leaves periodicTestTime and its label unchanged.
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
