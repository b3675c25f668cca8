/*
 * Sets the keypad's check time from a picker and saves the rebuilt config through the presenter.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.view.View
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

/**
 * 离线检测选择监听
 */

class OfflineSelectListener(private val activity: KeyPadSettingActivity, private val baseValue: Int) : OnOptionsSelectListener {

    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        val presenter = activity.presenter ?: return
        // Rows count up from baseValue, e.g. base 5 and row 3 give 8.
        val time = baseValue + options1
        if (presenter.keypadInfo == null) {

            return
        }
        val keypadInfo = presenter.buildKeypadConfig()
        keypadInfo.keypad?.checkTime = time
        presenter.saveKeypadConfig(keypadInfo.keypad?.id!!, keypadInfo, 3)
    }
}
