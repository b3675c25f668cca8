/*
 * Switches an alarm output through a remote DeviceRepository call, with a waiting dialog shown for
 * the length of the request.
 */
package com.hikvision.hikconnect.liveplay.base.component.alarm.page

import com.ys.ezdatasource.Null
import com.hikvision.hikconnect.sdk.data.device.DeviceRepository
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

class CloudAlarmOutputPresenter(view: AlarmOutputContract.View) : BaseAlarmOutputPresenter(view) {
    override fun switchAlarmOutput(deviceSerial: String, outputId: Int, isOpen: Boolean, ipAddress: String) {
        view.showWaitingDialog()
        // The result carries no value, so on success the view is given the requested state. On
        // error the view reports a failure and keeps the old state. The dialog is dismissed in
        // both paths.
        DeviceRepository.setAlarmOutput(deviceSerial, outputId, isOpen, ipAddress)
                .asyncRemote(object: AsyncListener<Null, Exception>() {
                    override fun onError(throwable: Exception) {
                        view.onOperationFailed()
                        view.dismissWaitingDialog()
                    }

                    override fun onResult(aBoolean: Null?, ysFrom: From?) {
                        view.updateSwitchState(outputId, isOpen)
                        view.dismissWaitingDialog()
                    }
                })
    }
}
