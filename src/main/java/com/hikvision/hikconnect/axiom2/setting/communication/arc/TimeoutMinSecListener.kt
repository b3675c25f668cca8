/*
 * Minutes/seconds version of the timeout picker handler. It stores the chosen seconds in the
 * fragment's timeout once they reach the capability minimum.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.arc

import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.util.StringUtils

internal class TimeoutMinSecListener(private val fragment: ArcConfigFragment) : OnOptionsSelectListener {

    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
        // The first level is minutes and the second is seconds, both read through timeoutBuilder.
        // For example, 3 and 15 give 195 s.
        val timeoutS = fragment.timeoutBuilder!!.getFirstLevelValue(options1) * 60 + fragment.timeoutBuilder!!.getSecondLevelValue(options1, option2)
        val timeout = fragment.capability.timeout
        // With no timeout range the minimum is 0. A rejected choice only shows a toast.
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
