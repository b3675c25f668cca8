/*
 * Holds keyboard-detection state that DeviceTransferActivity updates: last visible height,
 * measured decor view, and listeners to notify.
 */
package com.hikvision.hikconnect.devicesetting.transfer

import android.view.View

internal class SoftKeyBoardHelper {

    /**
     * 0 means no baseline has been recorded yet.
     */
    var lastHeight = 0
    var decorView: View? = null
    val listeners = mutableListOf<OnSoftKeyBoardChangeListener?>()

    interface OnSoftKeyBoardChangeListener {
        fun onKeyboardShown()

        fun onKeyboardHidden()
    }

    companion object
}
