/*
 * Base controller for the sample component that handles two message codes by closing the view's
 * waiting dialog.
 */
package com.hikvision.hikconnect.liveplay.base.component.sample.controller

import android.os.Message

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController

abstract class SampleController(livePlayController: ILivePlayController) : ComponentController(livePlayController), SampleControllerCallback {

    /**
     * Final, so subclasses cannot change it: codes 123 and 456 both dismiss the dialog and return
     * true, and any other code returns false.
     */
    final override fun handleMessage(what: Int, msg: Message): Boolean {
        when (what) {
            123 -> view.dismissWaitingDialog()

            456 -> view.dismissWaitingDialog()

            else -> return false
        }

        return true
    }

}
