/*
 * Loads a device's alarm outputs and opens AlarmOutputActivity with them, using one of two routes
 * chosen in performAlarm. If the device has a stored login name and password and loginStatus2 is
 * set, GetHcDeviceAlarmAsyncTask logs in through HCNetSDK off the main thread. It builds one
 * DeviceAlarmOutputInfo per output port and then logs out. Otherwise DeviceRepository fetches the
 * list remotely. Both routes show a waiting dialog while working and send the same four extras.
 * When no outputs come back, they toast instead of opening the page.
 */
package com.hikvision.hikconnect.liveplay.base.component.alarm.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.AsyncTask
import android.text.TextUtils
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.alarm.page.AlarmOutputActivity
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.data.device.DeviceRepository
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.exception.HCNetSDKException
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceAlarmOutputInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.netsdk.HCNetSDK
import com.hikvision.netsdk.NET_DVR_ALARMOUTCFG_V30
import com.hikvision.netsdk.NET_DVR_ALARMOUTSTATUS_V30
import com.elvoro.iVMS.app.CustomApplication
import com.elvoro.iVMS.base.ByteArrayUtil
import com.elvoro.iVMS.base.NetStatusUtil
import com.elvoro.iVMS.base.error.AppErrorManager
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

class AlarmHcController(
        livePlayController: ILivePlayController
) : AlarmController(livePlayController) {

    override fun performAlarm() {
        // Does nothing when no camera is bound.
        cameraInfo ?: return
        // This local val shadows the property, so the listener below works on the same non-null
        // snapshot.
        val cameraInfo = cameraInfo!!

        // The direct SDK route needs a login name, a password and loginStatus2. If any of these is
        // missing, control falls through to the remote query.
        if (!TextUtils.isEmpty(cameraInfo.deviceInfoEx.loginName) && !TextUtils.isEmpty(
                        cameraInfo.deviceInfoEx.loginPassword
                )
        ) {
            if (cameraInfo.deviceInfoEx.loginStatus2) {
                GetHcDeviceAlarmAsyncTask(context, cameraInfo.deviceInfoEx, cameraInfo.cameraInfoEx)
                        .execute()
                // Returning here skips the remote query; the task shows and dismisses its own
                // waiting dialog.
                return
            }
        }

        // 需要请求报警输出信息
        view.showWaitingDialog()
        // Queries by device version and IP address. Both listener callbacks must dismiss the
        // dialog shown just above.
        DeviceRepository.getAlarmOutputInfos(
                cameraInfo.deviceInfoEx.deviceVersion,
                cameraInfo.deviceInfoEx.ipAddress
        ).asyncRemote(object : AsyncListener<ArrayList<DeviceAlarmOutputInfo>, Exception>() {
            override fun onResult(result: ArrayList<DeviceAlarmOutputInfo>?, from: From?) {
                // A null result makes this cast throw before the dialog is dismissed.
                result as ArrayList<DeviceAlarmOutputInfo>
                view.dismissWaitingDialog()
                // An empty list opens nothing and only shows the zero-outputs toast.
                if (result.size > 0) {
                    // Sends the list, the device version as device ID, the channel number and
                    // device type 1, the same extras the task sends.
                    context.startActivity(
                            Intent(context, AlarmOutputActivity::class.java)
                                    .putExtra("OutputAlarmConfigs", result)
                                    .putExtra(
                                            "com.hikvision.hikconnect.EXTRA_DEVICE_ID",
                                            cameraInfo!!.deviceInfoEx.deviceVersion
                                    )
                                    .putExtra(
                                            "com.hikvision.hikconnect.EXTRA_CHANNEL_NO",
                                            cameraInfo!!.cameraInfoEx.channelNo
                                    )
                                    .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_TYPE", 1)
                    )
                    // Transitions can only be overridden on an Activity; any other Context opens
                    // the page with the default animation.
                    if (context is Activity) {
                        val config = context.resources.configuration
                        // Landscape uses the push_left animation pair and portrait uses the popup
                        // pair.
                        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            (context as Activity).overridePendingTransition(
                                    R.anim.push_left_in,
                                    R.anim.push_left_out
                            )
                        } else {
                            (context as Activity).overridePendingTransition(
                                    R.anim.popup_show,
                                    R.anim.popup_dismiss
                            )
                        }
                    }

                } else {
                    view.showToast(R.string.kZeroAlarmOutput)
                }
            }

            override fun onError(error: Exception) {
                view.dismissWaitingDialog()
                // YSNetSDKException shows the generic failure text with its code appended, e.g.
                // "<text> (1234)". HCNetSDKException shows AppErrorManager's message for its code,
                // and any other error shows the generic text alone.
                if (error is YSNetSDKException) {
                    view.showToast(
                            context.getString(R.string.hc_public_operational_fail)
                                    + " (" + error.errorCode + ")"
                    )
                } else if (error is HCNetSDKException) {
                    view.showToast(
                            AppErrorManager.getInstance().getErrorMessage(error.errorCode)
                    )
                } else {
                    view.showToast(R.string.hc_public_operational_fail)
                }
            }
        })
    }

    /**
     * The suppression covers the deprecated AsyncTask API. The constructor parameters shadow the
     * controller's context and cameraInfo, so outer members are reached through
     * this@AlarmHcController.
     */
    @Suppress("DEPRECATION")
    inner class GetHcDeviceAlarmAsyncTask(
            private val context: Context,
            private val deviceInfo: DeviceInfoEx,
            private val cameraInfo: CameraInfoEx
    ) : AsyncTask<Any, Any, Any>() {

        /**
         * queryAlarmOutputs fills this on the background thread, and onPostExecute reads it after
         * doInBackground returns.
         */
        private var alarmOutputInfos = ArrayList<DeviceAlarmOutputInfo>()
        /**
         * Holds the code of the failure recorded by queryAlarmOutputs, which onPostExecute looks
         * up for the error toast.
         */
        private var errorCode = 0
        /**
         * Runs on the main thread before doInBackground, so the dialog is visible before the
         * blocking SDK calls start.
         */
        override fun onPreExecute() {
            view.showWaitingDialog()
        }

        /**
         * Runs off the main thread because login and the SDK reads block; its Boolean becomes
         * onPostExecute's argument.
         */
        override fun doInBackground(vararg params: Any?): Any {
            return queryAlarmOutputs()
        }

        override fun onPostExecute(result: Any?) {
            result as Boolean
            view.dismissWaitingDialog()
            if (result) {
                // Checked again here because a device with zero ports still returns true with an
                // empty list, which leads to the zero-outputs toast.
                if (deviceInfo.deviceInfoStruct.byAlarmOutPortNum > 0) {
                    // Uses the controller's context and cameraInfo, not the task's parameters, for
                    // the page and its extras.
                    this@AlarmHcController.context.startActivity(Intent(this@AlarmHcController.context,
                                    AlarmOutputActivity::class.java).putExtra(
                                    "OutputAlarmConfigs",
                                    alarmOutputInfos
                            )
                            .putExtra(
                                    "com.hikvision.hikconnect.EXTRA_DEVICE_ID",
                                    this@AlarmHcController.cameraInfo!!.deviceInfoEx.deviceVersion
                            )
                            .putExtra(
                                    "com.hikvision.hikconnect.EXTRA_CHANNEL_NO",
                                    this@AlarmHcController.cameraInfo!!.cameraInfoEx.channelNo
                            )
                            .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_TYPE", 1))
                    if (this@AlarmHcController.context is Activity) {
                        val config = this@AlarmHcController.context.resources.configuration
                        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            (this@AlarmHcController.context as Activity).overridePendingTransition(
                                    R.anim.push_left_in,
                                    R.anim.push_left_out
                            )
                        } else {
                            (this@AlarmHcController.context as Activity).overridePendingTransition(
                                    R.anim.popup_show,
                                    R.anim.popup_dismiss
                            )
                        }
                    }

                } else {
                    Utils.showLongToast(context,
                            context.resources.getString(com.elvoro.iVMS.R.string.kZeroAlarmOutput))
                }
            } else {
                // Builds "<alias>: [<message>]"; for example, alias Gate with message Timeout
                // gives "Gate: [Timeout]".
                var errorTips = StringBuffer()
                val errorMessage = AppErrorManager.getInstance()
                        .getErrorMessage(errorCode)
                errorTips = errorTips.append(deviceInfo.alias).append(":").append(" [")
                        .append(errorMessage)
                        .append("]")
                Utils.showLongToast(context, errorTips.toString())
            }
        }

        /**
         * Returns false with errorCode set on any failure, and true once the list is built. Names
         * that fail to load keep their default text.
         */
        private fun queryAlarmOutputs(): Boolean {
            // This check returns before the try, so no logout runs on this path.
            if (!NetStatusUtil.isNetworkConnected()) {
                // error code for a missing network connection
                AppErrorManager.getInstance().setLastError(5600)
                errorCode = 5600
                return false
            }
            try {
                try {
                    // A return value of -1 means login failed with no exception; errorCode takes
                    // the SDK's last error.
                    if (deviceInfo.login() == -1) {
                        errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError()
                        return false
                    }
                } catch (e: HCNetSDKException) {
                    e.printStackTrace()
                    // errorCode takes the exception's code, and the finally block still logs out.
                    errorCode = e.errorCode
                    return false
                }

                val lpAlarmOutputState = NET_DVR_ALARMOUTSTATUS_V30()

                // Reads the on/off state of every output in one call into lpAlarmOutputState,
                // passing deviceInfo.alarmCount as the first argument.
                if (!HCNetSDK.getInstance()
                                .NET_DVR_GetAlarmOut_V30(deviceInfo.alarmCount, lpAlarmOutputState)) {
                    // The SDK error is stored globally in AppErrorManager and also in errorCode
                    // for the toast.
                    val error = HCNetSDK.getInstance().NET_DVR_GetLastError()
                    AppErrorManager.getInstance()
                            .setLastError(error)
                    errorCode = error
                    return false
                }
                // Creates one entry per port, numbered from 0. With byAlarmOutPortNum 3 the
                // default names end in " 0", " 1" and " 2", and each entry is on when its Output
                // byte is above 0.
                val alarmOutputCount = deviceInfo.deviceInfoStruct.byAlarmOutPortNum.toInt()
                for (i in 0 until alarmOutputCount) {
                    val name = CustomApplication.getInstance()
                            .getResources()
                            .getString(com.elvoro.iVMS.R.string.kAlarmOutput) + " " + i
                    val isOn = lpAlarmOutputState.Output[i] > 0
                    val alarmOutputInfo = DeviceAlarmOutputInfo(i, true, isOn, name)
                    alarmOutputInfos.add(alarmOutputInfo)
                }
                // A second pass replaces each default name with the name stored on the device. A
                // failed read keeps that entry's default name and does not fail the query.
                for (info in alarmOutputInfos) {
                    val mStruct = NET_DVR_ALARMOUTCFG_V30()
                    // 1026: command for reading the alarm output configuration
                    val isSuccess = HCNetSDK.getInstance()
                            .NET_DVR_GetDVRConfig(
                                    deviceInfo.alarmCount,
                                    1026,
                                    info.alarmNumber,
                                    mStruct
                            )
                    if (isSuccess) {
                        info.name = ByteArrayUtil.bytesToString(mStruct.sAlarmOutName)
                    }
                }

                return true
            } finally {
                // Runs after the return value is chosen, so the session closes on success and on
                // every failure after the network check.
                deviceInfo.logoutQuietly()
            }
        }
    }
}
