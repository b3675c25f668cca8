/*
 * Handles an hours/minutes/seconds picker choice for the timeout. It checks the choice against the
 * capability minimum before storing and showing it.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.arc

import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.util.StringUtils

internal class TimeoutHourMinSecListener(private val fragment: ArcConfigFragment) : OnOptionsSelectListener {

    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
        // Each index is mapped through timeoutBuilder. For example, 1 h, 5 min and 10 s give 3600
        // + 300 + 10 = 3910 s.
        val timeoutS = fragment.timeoutBuilder!!.getFirstLevelValue(options1) * 3600 + fragment.timeoutBuilder!!.getSecondLevelValue(options1, option2) * 60 + fragment.timeoutBuilder!!.getThirdLevelValue(options1, option2, options3)
        val timeout = fragment.capability.timeout
        // A missing timeout range means a minimum of 0, so any choice is accepted. A value below
        // the minimum only shows the minimum in a toast and changes nothing.
        if (timeoutS < (timeout?.min ?: 0)) {
            val minTime = StringUtils.formatDuration(timeout?.min ?: 0)
            val msg = fragment.getString(R.string.min_time_range_format, minTime)
            fragment.showToast(msg)
            return
        }
        fragment.timeout = timeoutS
        fragment.requireView().findViewById<TextView>(R.id.tv_timeout).text = StringUtils.formatDuration(fragment.timeout!!)
    }
}
