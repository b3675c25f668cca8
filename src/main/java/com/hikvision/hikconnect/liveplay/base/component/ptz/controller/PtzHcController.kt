/*
 * PTZ controller used when playback is not local-remote. Presets go through the device business
 * layer as named commands. Speed is stored as the device's channel limit, and the tracking switch
 * is written through the switch status repository. Preset requests are composed with
 * Utils.ioMainTransformer: a value reports onPtzResult with the command and preset, and an error
 * reports onPtzError. Both paths use the quietMode captured when the request starts.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz.controller

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.controller.FunctionCallback
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.device.IDeviceBiz
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.devicemgr.data.datasource.SwitchStatusInfoRepository
import com.ys.devicemgr.model.filter.DeviceSwitchType
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import io.reactivex.observers.DefaultObserver

class PtzHcController(controller: ILivePlayController) : PtzController(controller) {

    /**
     * Falls back to 5 when the camera or device info is missing.
     */
    override fun getPtzSpeed(): Int {
        return cameraInfo?.deviceInfoEx?.getChannelLimit()
            ?: 5
    }

    override fun setPtzSpeed(value: Int) {
        cameraInfo?.deviceInfoEx?.setChannelLimit(value)
    }

    /**
     * Created by BizFactory on first use.
     */
    private val deviceBiz: IDeviceBiz by lazy { BizFactory.create(IDeviceBiz::class.java) }

    override fun setPreset(index: Int) {
        // Codes 11, 13 and 12 map to SET_PRESET, GOTO_PRESET and CLE_PRESET in sendPresetCommand.
        sendPresetCommand(11, cameraInfo, index)
    }

    override fun gotoPreset(index: Int) {
        sendPresetCommand(13, cameraInfo, index)
    }

    override fun clearPreset(index: Int) {
        sendPresetCommand(12, cameraInfo, index)
    }

    private fun sendPresetCommand(command: Int, cameraInfo: LivePlayDeviceCameraInfo?, preset: Int) {
        // Returns before any dialog or network call when camera info is null.
        if (cameraInfo == null) {
            return
        }
        // Captured once, so every callback below uses the mode in force when this request started.
        val quiet = quietMode
        if (!quiet) {
            view.showWaitingDialog()
        }

        // GOTO_PRESET is the default, so any code other than 11 or 12, such as 13, sends it.
        var commandString = "GOTO_PRESET"
        when (command) {
            12 -> commandString = "CLE_PRESET"
            11 -> commandString = "SET_PRESET"
        }
        deviceBiz.setPresetConfig(commandString, cameraInfo.cameraInfoEx.getChannelNo(),
                cameraInfo.deviceInfo.getDeviceVersion(), preset)
                .compose(Utils.ioMainTransformer())
                .subscribe(object : DefaultObserver<Any>() {
                    // The dialog closes on completion, after onNext has already reported the
                    // result.
                    override fun onComplete() {
                        if (!quiet) {
                            view.dismissWaitingDialog()
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (!quiet) {
                            view.dismissWaitingDialog()
                        }
                        // The error code is shown only when the error is a YSNetSDKException.
                        val exception = e as? YSNetSDKException
                        if (!quiet) {
                            view.showToast(context.getString(R.string.video_intercom_operation_failed) +
                                    if (exception != null) " (" + exception.getErrorCode() + ")" else "")
                        }
                        // Clears operating through onPtzError whatever the exception type.
                        onPtzError()
                        LogUtil.debug("PtzController", "预置点操作失败" + exception?.getErrorCode())
                    }

                    override fun onNext(anyObject : Any) {
                        // The result echoes the command code and preset index, e.g. (13, 3) after
                        // going to preset 3.
                        onPtzResult(command,preset)
                        LogUtil.debug("PtzController", "预置点操作成功")
                    }
                })
    }

    override fun setTrackingSwitch(open: Boolean, cb: FunctionCallback<Void>?) {
        // Requires camera info: the !! throws NullPointerException when it is null.
        val cameraInfo  = cameraInfo!!
        val deviceInfoEx = cameraInfo.deviceInfoEx
        // Shown regardless of quietMode, and operating is not involved here.
        view.showWaitingDialog()
        SwitchStatusInfoRepository.setSwitchStatus(deviceInfoEx.getDeviceVersion(),
                DeviceSwitchType.TRACKING, open).asyncGet(
                object : AsyncListener<Any, Exception>() {
                    // The local device info is updated to the new TRACKING state, so
                    // isTrackingEnabled reflects it before cb.onStart runs.
                    override fun onResult(result: Any, from: From) {
                        view.dismissWaitingDialog()
                        deviceInfoEx.setSwitchStatus(DeviceSwitchType.TRACKING, open)
                        cb?.onStart()
                    }

                    // Every error dismisses the dialog and calls cb.onFinish; only
                    // YSNetSDKException adds a toast with its code.
                    override fun onError(e: Exception) {
                        super.onError(e)
                        view.dismissWaitingDialog()
                        if (e is YSNetSDKException) {
                            view.showToast(context.getString(R.string.video_intercom_operation_failed) + " (" + e.getErrorCode() + ")")
                        }
                        cb?.onFinish()
                    }

                }
        )
    }
}
