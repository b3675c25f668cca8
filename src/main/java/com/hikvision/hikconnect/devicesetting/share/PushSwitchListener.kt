/*
 * Handles the result of writing a shared device's push switch. Both outcomes close the waiting
 * dialog. Success shows the value the listener was built with, and failure shows a generic toast
 * without changing the switch.
 */
package com.hikvision.hikconnect.devicesetting.share

import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

class PushSwitchListener(private val presenter: ShareDeviceSettingPresenter, private val pushSwitch: Int) : AsyncListener<Void, BaseException>(){
    override fun onResult(result: Void?, from: From) {
        presenter.view.dismissWaitingDialog()
        presenter.view.showPushSwitch(pushSwitch)
    }

    override fun onError(result: BaseException) {
        presenter.view.dismissWaitingDialog()
        presenter.view.showToast(R.string.hc_public_operational_fail)
    }
}
