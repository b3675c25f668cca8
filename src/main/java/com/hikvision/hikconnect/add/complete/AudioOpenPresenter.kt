/*
 * Reads and changes a device's sound switch through SwitchStatusInfoRepository and reports each
 * outcome to the view. loadSwitchStatus fetches the device's remote switch list and shows only its
 * SOUND entry. switchStatus sends a write and wraps it in the waiting dialog. Both methods report
 * errors with the SDK error code, or 100000 when the exception is not a YSNetSDKException.
 */
package com.hikvision.hikconnect.add.complete

import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.devicemgr.data.datasource.SwitchStatusInfoRepository
import com.ys.devicemgr.model.filter.DeviceSwitchType
import com.ys.devicemgr.model.filter.SwitchStatusInfo
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

class AudioOpenPresenter(val view: AudioOpenContract.View): BasePresenter(view),
    AudioOpenContract.Presenter {

    /**
     * Data goes straight from the remote call into the view callbacks, so nothing is stored in the
     * presenter.
     */
    fun loadSwitchStatus(deviceId: String) {
        val dataSource = SwitchStatusInfoRepository.getSwitchStatusInfo(deviceId)
        dataSource.asyncRemote(object : AsyncListener<List<SwitchStatusInfo>, Exception>() {
            override fun onError(e: Exception) {
                super.onError(e)
                view.onLoadFailed((e as? YSNetSDKException)?.errorCode ?: 100000)
            }

            override fun onResult(data: List<SwitchStatusInfo>?, from: From) {
                // Picks the first entry whose type equals the SOUND id. A null list, an empty list
                // or a list without a sound entry are all reported as failure code 100000.
                val audio = data?.firstOrNull {
                    it.type == DeviceSwitchType.SOUND.id
                }
                if (audio == null) {
                    view.onLoadFailed(100000)
                } else {
                    view.showSwitchStatus(audio)
                }
            }
        })
    }

    /** Turns the device's sound on or off; the switch follows only once the device took it. */
    fun switchStatus(deviceId: String, enable: Boolean) {
        // The dialog is shown before the request starts and is dismissed on both the error and the
        // result path, so each call clears its own dialog.
        view.showWaitingDialog()
        SwitchStatusInfoRepository.setSwitchStatus(deviceId, DeviceSwitchType.SOUND, enable)
            .asyncRemote(object : AsyncListener<Any, Exception>() {
                override fun onError(e: Exception) {
                    super.onError(e)
                    view.dismissWaitingDialog()
                    // enable is passed back so the view knows which state the device refused.
                    view.onSwitchFailed(enable, (e as? YSNetSDKException)?.errorCode ?: 100000)
                }

                override fun onResult(data: Any?, from: From) {
                    view.dismissWaitingDialog()
                    view.setSwitchChecked(enable)
                }
            })
    }
}
