/*
 * Unlocks a device from the play screen along one of three paths, chosen by device model and ISAPI
 * support. Entrance-door models go to an EntranceGuardService obtained through ARouter.
 * ISAPI-capable devices send an "open" request through DeviceOptionRepository, and the rest use
 * VideoIntercomRepository.unlock. Both network paths show a waiting dialog, close it on either
 * outcome, toast on success and, on failure, offer a retry dialog unless the host Activity is
 * already destroyed.
 */
package com.hikvision.hikconnect.playui.base.component.lock.controller

import android.app.Activity
import android.app.AlertDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.controller.IPlayController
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

/**
 * @description 设备开锁相关逻辑
 */
class LockController(iPlayController: IPlayController) :
    ComponentController(iPlayController) {

    companion object {

        /**
         * 根据设备类型执行开锁
         */
        @JvmStatic
        fun unlockDevice(
            lockController: LockController,
            devPos: Int,
            devInfo: DeviceInfoExt,
            channelNo: Int
        ) {
            // The model check runs first, so entrance-door devices take the guard-service path
            // even when they support ISAPI. That path shows no waiting dialog and has no error
            // handling here.
            if (DeviceModelGroup.ENTRANCE_DOOR.isBelong(devInfo.deviceModel)) {
                // 门禁设备
                ARouter.getInstance().navigation(EntranceGuardService::class.java)
                    .openEntranceGuardForDevice(
                        lockController.appContext as Activity,
                        devInfo.deviceInfoEx
                    )
            } else {
                // Only a value of exactly 1 selects ISAPI; any other value, including 0, falls
                // through to the intercom path.
                if (devInfo.deviceSupport.supportIsapi == 1) {
                    // 支持 isapi 时调用远程开锁接口
                    lockController.view.showWaitingDialog()
                    // devPos is sent as devPos + 1 (position 0 goes out as 1, position 2 as 3),
                    // while channelNo is passed unchanged.
                    DeviceOptionRepository.getIsapiData(
                        devInfo.deviceSerial,
                        devPos + 1,
                        channelNo,
                        Int.MIN_VALUE,
                        "open",
                        1
                    ).asyncGet(object : AsyncListener<NormalIsapiRes, YSNetSDKException>() {
                        // The result is not inspected, so any completion without error, even a
                        // null result, is reported as unlocked.
                        override fun onResult(result: NormalIsapiRes?, from: From?) {
                            lockController.view.dismissWaitingDialog()
                            lockController.view.showToast(R.string.video_intercom_unlocked)
                        }

                        // Like the intercom path, this error branch checks whether the
                        // Activity is destroyed before building the dialog.
                        override fun onError(e: YSNetSDKException) {
                            super.onError(e)
                            lockController.view.dismissWaitingDialog()
                            // Returning early still leaves the waiting dialog closed, and a
                            // non-Activity context skips this check and goes straight to the
                            // dialog.
                            if (lockController.appContext is Activity && (lockController.appContext as Activity).isDestroyed) {
                                return
                            }
                            // Retry calls unlockDevice again rather than only this request, so the
                            // model and ISAPI checks run again and a new waiting dialog appears.
                            AlertDialog.Builder(lockController.appContext)
                                .setMessage(R.string.video_intercom_failed_in_unlock)
                                .setPositiveButton(R.string.hc_public_retry) { _, _ ->
                                    unlockDevice(
                                        lockController,
                                        devPos,
                                        devInfo,
                                        channelNo
                                    )
                                }
                                .setNegativeButton(R.string.hc_public_cancel) { dialog, _ ->
                                    dialog.dismiss()
                                }.showDialog()
                        }
                    })
                } else {
                    // 不支持 isapi 时走视频对讲开锁接口
                    with(lockController) {
                        // Type is fixed at 1, and the mapping differs from the ISAPI call:
                        // channelNo becomes resIndex and devPos is passed unshifted as devIndex.
                        unlockWithIntercom(1, devInfo.deviceSerial, channelNo, devPos)
                    }
                }
            }
        }

    }

    /**
     * 通过视频对讲接口开锁
     * @param deviceSerial 设备序列号
     */
    fun unlockWithIntercom(type: Int, deviceSerial: String, resIndex: Int, devIndex: Int) {
        // Each call shows one waiting dialog, and both callbacks close it before doing anything
        // else, so shows and dismissals stay paired across retries.
        this.view.showWaitingDialog()
        VideoIntercomRepository.unlock(
            type,
            deviceSerial,
            resIndex,
            devIndex
        ).asyncGet(object : AsyncListener<Void, BaseException>() {
            override fun onResult(result: Void?, from: From?) {
                this@LockController.view.dismissWaitingDialog()
                this@LockController.view.showToast(R.string.video_intercom_unlocked)
            }

            override fun onError(e: BaseException) {
                super.onError(e)
                this@LockController.view.dismissWaitingDialog()
                if (appContext is Activity && (appContext as Activity).isDestroyed) {
                    return
                }
                // Retry repeats only this intercom call with the original type, serial and
                // indices, unlike the ISAPI path, which re-enters unlockDevice.
                AlertDialog.Builder(appContext)
                    .setMessage(R.string.video_intercom_failed_in_unlock)
                    .setPositiveButton(R.string.hc_public_retry) { _, _ ->
                        unlockWithIntercom(type, deviceSerial, resIndex, devIndex)
                    }
                    .setNegativeButton(R.string.hc_public_cancel) { dialog, _ ->
                        dialog.dismiss()
                    }.showDialog()
            }
        })
    }

}
