/*
 * Listens for the result of a sound-switch write on behalf of an AudioOpenPresenter. Both paths
 * dismiss the presenter view's waiting dialog, then either set the switch to checked or report the
 * failure with checked and the error code.
 */
package com.hikvision.hikconnect.add.complete

import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.devicemgr.model.filter.SwitchStatusInfo
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

internal class AudioOpenSwitchStatusListener(private val presenter: AudioOpenPresenter,
                                             private val checked: Boolean) : AsyncListener<SwitchStatusInfo, Exception>() {

    override fun onError(e: Exception) {
        super.onError(e)

        presenter.view.dismissWaitingDialog()

        presenter.view.onSwitchFailed(checked, (e as YSNetSDKException).errorCode)
    }

    /**
     * The returned data is ignored, because success alone decides the switch state.
     */
    override fun onResult(data: SwitchStatusInfo?, from: From?) {
        presenter.view.dismissWaitingDialog()
        presenter.view.setSwitchChecked(checked)
    }

}
