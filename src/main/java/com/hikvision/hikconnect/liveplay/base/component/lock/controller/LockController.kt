/*
 * Carries out unlock requests from live play. unlock calls unlockDevice with type 1 and
 * Int.MIN_VALUE as a marker meaning no door index. unlockDevice picks one of three routes.
 * Entrance-door models open through EntranceGuardService. Devices that support ISAPI send an
 * "open" request through DeviceOptionRepository. All others go to unlockByIntercom. Both
 * asynchronous routes show a waiting dialog and dismiss it when the call returns. They toast on
 * success, and on failure show a dialog whose retry button repeats the same call with the same
 * arguments.
 */
package com.hikvision.hikconnect.liveplay.base.component.lock.controller

import android.app.Activity
import android.app.AlertDialog
import android.os.Message
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.sdk.arouter.EntranceGuardService
import com.hikvision.hikconnect.sdk.common.showDialog
import com.hikvision.hikconnect.sdk.data.device.DeviceOptionRepository
import com.hikvision.hikconnect.sdk.data.device.VideoIntercomRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

open class LockController(livePlayController: ILivePlayController) : ComponentController(livePlayController) {



    /**
     * Returns false for every message, so this controller handles none.
     */
    final override fun handleMessage(what: Int, msg: Message) = false


    fun unlock(channelNo: Int, deviceInfoExt: DeviceInfoExt, chIndex: Int) {
        // Because doorIndex is the marker, hasSite is false and the intercom route falls back to
        // chIndex.
        unlockDevice(1, channelNo, deviceInfoExt, chIndex, Int.MIN_VALUE)
    }


    fun unlockDevice(
        type: Int,
        channelNo: Int,
        deviceInfoExt: DeviceInfoExt,
        chIndex: Int,
        doorIndex: Int
    ) {
        // Any doorIndex other than Int.MIN_VALUE counts as a door choice, including 0 and negative
        // values.
        val  hasSite = doorIndex != Int.MIN_VALUE
        // 门禁设备
        if (DeviceModelGroup.ENTRANCE_DOOR.isBelong(deviceInfoExt.deviceModel)) {
            val guardService =
                ARouter.getInstance().navigation(EntranceGuardService::class.java)
            // context is cast to Activity, so this route needs the controller's context to be an
            // Activity.
            guardService.openEntranceGuardForDevice(
                context as Activity,
                deviceInfoExt.deviceInfoEx
            )
        } else if (deviceInfoExt.deviceSupport.supportIsapi == 1) {
            // isapi接口
            view.showWaitingDialog()
            // channelNo is shifted by one before sending, so channel 0 is requested as 1.
            val deviceStatus = DeviceOptionRepository
                .getIsapiData(
                    deviceInfoExt.deviceSerial,
                    channelNo + 1,
                    chIndex,
                    doorIndex,
                    "open",
                    type
                )
            deviceStatus.asyncGet(object : AsyncListener<NormalIsapiRes, YSNetSDKException>() {
                override fun onError(e: YSNetSDKException?) {
                    super.onError(e)
                    view.dismissWaitingDialog()
                    // Retry calls unlockDevice again, which repeats the model checks and shows the
                    // waiting dialog again.
                    val builder = AlertDialog.Builder(context)
                        .setMessage(R.string.video_intercom_failed_in_unlock)
                        .setPositiveButton(R.string.hc_public_retry) { _, _ ->
                            unlockDevice(type, channelNo, deviceInfoExt, chIndex, doorIndex)
                        }
                        .setNegativeButton(R.string.hc_public_cancel) { dialog, _ ->
                            dialog.dismiss()
                        }
                    builder.showDialog()
                }

                // The result body is not inspected, so any call that does not error counts as an
                // unlock.
                override fun onResult(result: NormalIsapiRes?, from: From?) {
                    view.dismissWaitingDialog()
                    view.showToast(R.string.video_intercom_unlocked)
                }
            })
        } else {
            if (hasSite) {
                // The door index is passed in the chIndex position of unlockByIntercom.
                unlockByIntercom(type, deviceInfoExt.deviceSerial, doorIndex, channelNo)
            } else {
                unlockByIntercom(type, deviceInfoExt.deviceSerial, chIndex, channelNo)
            }

        }
    }



    /**
     * Callable directly as well as from unlockDevice. type, deviceSerial, chIndex and channelNo go
     * to VideoIntercomRepository.unlock unchanged.
     */
    fun unlockByIntercom(type: Int, deviceSerial: String, chIndex: Int,channelNo: Int) {
        view.showWaitingDialog()
        VideoIntercomRepository.unlock(type, deviceSerial, chIndex, channelNo)
            .asyncGet(object : AsyncListener<Void, BaseException>() {
                override fun onError(e: BaseException?) {
                    super.onError(e)
                    view.dismissWaitingDialog()
                    // Activity已销毁时不再弹框
                    if (context is Activity && (context as Activity).isDestroyed) {
                        // The waiting dialog is already dismissed at this point, so returning only
                        // skips the retry prompt.
                        return
                    }
                    // 失败了提示用户重试
                    val builder = AlertDialog.Builder(context)
                        .setMessage(R.string.video_intercom_failed_in_unlock)
                        .setPositiveButton(R.string.hc_public_retry) { _, _ ->
                            unlockByIntercom(type, deviceSerial, chIndex,channelNo)
                        }
                        .setNegativeButton(R.string.hc_public_cancel) { dialog, _ ->
                            dialog.dismiss()
                        }
                    // Retry calls unlockByIntercom with the same arguments, which shows the
                    // waiting dialog again.
                    builder.showDialog()
                }

                // The Void result carries nothing, so reaching onResult alone means success.
                override fun onResult(result: Void?, from: From?) {
                    view.dismissWaitingDialog()
                    view.showToast(R.string.video_intercom_unlocked)
                }
            })
    }


}
