/*
 * Saves the maximum try count picked in a picker on a copy of the module lock.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.view.View
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

/**
 * 最大连续错误次数选择监听
 */
class MaxConnectSelectListener(private val activity: KeyPadSettingActivity)  : OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        val moduleLock = activity.moduleLock?.copy()
        // The first row maps to 3, so index 2 saves 5.
        moduleLock?.maxTryTimes = options1 + 3
        activity.presenter?.saveModuleLock(moduleLock!!)
    }
}
