/*
 * Registers the device on the server using the presenter's serial and verify code, as an optional
 * step in the repair chain. The request runs inside an RxJava callable with up to three attempts.
 * It reduces the outcome to one integer: 1 for success, 2 for failure, or a server error code. The
 * subscriber maps 1 to succeed(), 2 to fail(), and any other code to the presenter's
 * handleResultCode.
 */
package com.hikvision.hikconnect.add.netconnect.repair.operates

import android.text.TextUtils
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.netconnect.repair.activity.NetRepairPresenter
import com.hikvision.hikconnect.sdk.data.device.DeviceOperateRepository
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.DevPwdUtil
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LogUtil
import io.reactivex.Observable
import io.reactivex.observers.DefaultObserver

class OperateAddDevice : AbstractOperate {


    /**
     * if this operate is a required operate
     */
    override final val isRequired: Boolean = false

    constructor(nextOperate: AbstractOperate?, context: NetRepairPresenter) : super(
        TypeOperate.ADD_DEVICE_TO_SERVER,
        nextOperate,
        context
    )

    override final fun start() {
        // super.start() must run first: it sets ON_GOING and has already reported a blank verify
        // code to the presenter.
        super.start()

        val serial = context.sadpDeviceInfo.deviceSerialNo
        val verifyCode = context.verifyCode
        LogUtil.error("AbstractOperate", "添加设备的验证码:******")

        if (verifyCode.isBlank()) {
            return
        }
        // result: 1 = success, 2 = failed, otherwise the server error code
        val observable = Observable.fromCallable {

            var deviceInfoExt: DeviceInfoExt? = null

            // The retry budget is three attempts, with a 3-second sleep after each failed attempt
            // that the rules below do not end early.
            var count = 3

            while (count > 0) {
                try {
                    deviceInfoExt = DeviceOperateRepository
                        .getDeviceInfo(serial, verifyCode)
                        .get()
                    LogUtil.debugLazy("AbstractOperate") {
                        "添加结果:${JsonUtils.toJson3(deviceInfoExt)}"
                    }

                    // On success, the verify code is saved as the device password, both on the
                    // returned info and through DevPwdUtil, keyed by the serial the server
                    // returned.
                    if (!TextUtils.isEmpty(verifyCode) && deviceInfoExt != null) {
                        deviceInfoExt.deviceInfoEx.setPassword(verifyCode)
                        DevPwdUtil.saveDevicePassword(deviceInfoExt.deviceSerial, verifyCode)
                    }

                    count = 0
                    return@fromCallable 1
                } catch (e: Exception) {
                    // These two server codes stop the retries at once and are passed unchanged to
                    // the presenter. For example, 102032 reaches onNext and goes to
                    // handleResultCode(102032).
                    if (e is YSNetSDKException && (e.errorCode == 105002 ||
                                e.errorCode == 102032)
                    ) {
                        return@fromCallable e.errorCode
                    }
                    // This code counts as success and yields 1, but no password is saved.
                    if (e is YSNetSDKException && e.errorCode == 105000) {
                        return@fromCallable 1
                    }
                    // Any other exception sleeps and uses up one attempt. After the third failure
                    // the loop ends and the fallback below yields 2.
                    if (count > 0) {
                        try {
                            Thread.sleep(3000)
                        } catch (e1: Exception) {
                        }

                        count--
                    } else {
                        return@fromCallable 2
                    }
                }

            }
            2
        }

        // The Int result is boxed to Any to fit subscribeOnMainThread, then cast back to Number in
        // onNext.
        context.subscribeOnMainThread(observable.map { it as Any }, object : DefaultObserver<Any>() {
            override fun onNext(t: Any) {
                when (val resultCode = (t as Number).toInt()) {
                    1 -> succeed()
                    2 -> fail()
                    else -> context.handleResultCode(resultCode)
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Status text follows the current state; NOT_START maps to null.
     */
    override final val statusStringRes: Int?
        get() = when (state) {
            ResultOperate.ON_GOING -> R.string.add_device_adding
            ResultOperate.FAILED -> R.string.add_device_failed
            ResultOperate.SUCCESS -> R.string.add_device_success
            else -> null
        }

    companion object {}
}
