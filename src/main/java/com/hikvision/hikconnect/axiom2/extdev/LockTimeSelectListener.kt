/*
 * Converts a two-column picker choice into a locked time and saves it on a copy of the module
 * lock.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.view.View
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

/**
 * 锁定时长选择监听
 */
class LockTimeSelectListener(private val activity: KeyPadSettingActivity)  : OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        val moduleLock = activity.moduleLock!!.copy()
        // The first level is multiplied by 60 and the second is added, e.g. first 2 and second 30
        // give 150.
        val time = activity.lockTimeBuilder!!.getFirstLevelValue(options1) * 60 +activity.lockTimeBuilder!!.getSecondLevelValue(options1, options2)
        moduleLock.lockedTime = time
        activity.presenter?.saveModuleLock(moduleLock)
    }
}
