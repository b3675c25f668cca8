/*
 * Reads and writes a shared device's push switch through DeviceOptionRepository and reports the
 * outcome to the view. getPushSwitch reads with asyncGet and an inline listener. setPushSwitch
 * writes with asyncRemote and leaves the outcome to PushSwitchListener.
 */
package com.hikvision.hikconnect.devicesetting.share

import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.DeviceOptionRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

class ShareDeviceSettingPresenter(val view : ShareDeviceSettingContract.View) : BasePresenter(view), ShareDeviceSettingContract.Presenter {

    /**
     * 获取推送开关值
     */
    fun getPushSwitch(deviceId: String){
        view.showLoading()
        DeviceOptionRepository.getOptionValue(deviceId).asyncGet(object :AsyncListener<Int, BaseException>(){
            override fun onError(error: BaseException) {
                val e = error as BaseException
                super.onError(e)
                e.errorCode
                view.showSetFailed()
            }

            override fun onResult(result: Int?, from: From) {
                val pushSwitch = result
                // A null result is treated like a failure, so showSetFailed covers both a failed
                // request and a missing value.
                pushSwitch?.let{
                    view.showPushSwitch(pushSwitch)
                }?: view.showSetFailed()
            }
        })
    }

    /**
     * Turns push do-not-disturb of the shared device on (1) or off (0); the switch shows the new
     * state once the device accepted it.
     */
    fun setPushSwitch(deviceId: String, pushSwitch: Int) {
        view.showWaitingDialog()
        // The requested value goes to the listener, so on success the view shows it without
        // reading it back from the device.
        DeviceOptionRepository.setOptionValue(deviceId, pushSwitch).asyncRemote(PushSwitchListener(this, pushSwitch))
    }
}
