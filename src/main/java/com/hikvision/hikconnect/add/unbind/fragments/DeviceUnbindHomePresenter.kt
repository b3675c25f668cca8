/*
 * Runs the three network steps of unbinding and turns their outcomes into view calls.
 * loadVerifyCode fetches a verify-code image keyed by a timestamp and, once the image is
 * delivered, stores that timestamp in requestTimestamp. verifyDevicePassword logs into the device
 * through the device SDK, logs out again, and calls the view's submitUnbind only on success.
 * submitData then sends requestTimestamp with the typed code, so the steps run in the order image
 * load, password check, submit. Server and SDK error codes become string resources through
 * getErrorMessageRes.
 */
package com.hikvision.hikconnect.add.unbind.fragments

import android.graphics.drawable.Drawable

import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.DeviceUnbindRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.main.AppManager
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30
import com.hikvision.ys.ApplicationUtils
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

import io.reactivex.Observable
import io.reactivex.observers.DefaultObserver

import java.util.concurrent.Callable

class DeviceUnbindHomePresenter(private val view: DeviceUnbindHomeContract.View) : BasePresenter(view), DeviceUnbindHomeContract.Presenter {


    /**
     * Starts as the presenter's creation time; each successfully shown image replaces it with that
     * image's timestamp, and submitData sends the current value.
     */
    var requestTimestamp = System.currentTimeMillis().toString()

    fun loadVerifyCode() {
        // Captured by both the callable and the observer, so one value keys the image request and,
        // after onNext, the later unbind request.
        val timestamp = System.currentTimeMillis().toString()
        val callable = Callable<Any> {
            // Stored on the main thread together with the image it fetched, so the value always
            // belongs to the displayed image.
            val imageUrl = DeviceUnbindRepository.getVerifyCodeImage(timestamp)
            // Downloads the image from the returned URL and closes the stream after decoding. A
            // null decode result becomes BaseException 100000, which getErrorMessageRes maps to
            // -1, so onError shows the generic failure text.
            java.net.URL(imageUrl).openStream().use { Drawable.createFromStream(it, "verifyCode") }
                ?: throw BaseException(100000)
        }

        subscribeOnMainThread(Observable.fromCallable(callable), object : DefaultObserver<Any>() {
            override fun onComplete() {

            }

            override fun onNext(t: Any) {
                // The callable either returns a Drawable or throws, so this cast always holds.
                val drawable = t as Drawable
                requestTimestamp = timestamp
                view.showVerifyCode(drawable)
            }

            // BaseException codes known to getErrorMessageRes show their own text; any other
            // failure (e.g. the image download's I/O error) shows the generic failure text.
            override fun onError(e: Throwable) {
                val errorRes = if (e is BaseException) getErrorMessageRes(e.errorCode) else -1
                view.showToast(if (errorRes > 0) errorRes else R.string.hc_public_operational_fail)
            }
        })
    }

    /**
     * The login blocks inside the callable. The waiting dialog shown here is dismissed in each of
     * onNext, onComplete and onError.
     */
    fun verifyDevicePassword(deviceIp: String, port: Int, userName: String, password: String) {
        view.showWaitingDialog()
        val observable = Observable.fromCallable(Callable<Any> {
            val deviceInfoV30 = NET_DVR_DEVICEINFO_V30()
            // Returns -1 on failure; any other id is used only to log straight out, because the
            // check needs just the login result.
            val userId = AppManager.getInstance().netSDK.NET_DVR_Login_V30(deviceIp, port, userName, password, deviceInfoV30)
            if (userId == -1) {
                // login failed: device SDK error codes are reported offset by 330000
                throw BaseException(AppManager.getInstance().netSDK.NET_DVR_GetLastError() + 330000)
            }
            LogUtil.info("DeviceUnbindHomePresenter",
                    "\u662f\u5426\u767b\u51fa\u6210\u529f${AppManager.getInstance().netSDK.NET_DVR_Logout_V30(userId)}")
            // Reaching this line means the login succeeded, so the callable never yields false.
            true
        })

        subscribeOnMainThread(observable, object : DefaultObserver<Any>() {
            override fun onComplete() {
                view.dismissWaitingDialog()
            }

            override fun onNext(t: Any) {
                val passwordVerified: Boolean = (t as Boolean)
                view.dismissWaitingDialog()
                if(passwordVerified) {
                    view.submitUnbind()
                }
            }

            override fun onError(e: Throwable) {
                view.dismissWaitingDialog()

                // Only BaseException errors show a toast: 330001 gives the password message and
                // every other code the network-connection message. Errors of other types only
                // close the dialog.
                if(e is BaseException) {
                    when (e.errorCode) {
                        330001 -> {
                            view.showToast(R.string.device_login_password_error) //密码错误
                        }
                        else -> {
                            view.showToast(R.string.hc_public_kNetDvrErrorNetworkConnectFail)
                        }
                    }
                }
            }
        })
    }

    /**
     * Sends the device details with the typed code and requestTimestamp, pairing the code with the
     * image it was read from.
     */
    fun submitData(verifyCode: String, deviceType: String, deviceSerialNo: String, deviceMac: String,
                   deviceIp: String, deviceVersion: String) {
        view.showWaitingDialog()
        DeviceUnbindRepository.unbindDevice(verifyCode, deviceType, deviceSerialNo, deviceMac, deviceIp, deviceVersion, requestTimestamp)
                .asyncRemote(object : AsyncListener<Boolean, BaseException>() {
                    override fun onResult(result: Boolean, from: From) {
                        view.dismissWaitingDialog()
                        // onUnbindSuccess runs for every result delivered here, whatever the
                        // Boolean value.
                        view.onUnbindSuccess()
                    }

                    override fun onError(error: BaseException) {
                        super.onError(error)
                        view.dismissWaitingDialog()
                        // Known codes show their own message. Any other code shows the generic
                        // text followed by the code, e.g. 999999 gives the failure text plus
                        // ":999999".
                        val errorRes = getErrorMessageRes(error.errorCode)
                        if (errorRes > 0) {
                            view.showToast(errorRes)
                            return
                        }
                        view.showToast(ApplicationUtils.getApplication().getString(R.string.hc_public_operational_fail) + ":" + error.errorCode)
                    }
                })
    }

    companion object {

        @JvmStatic
        fun getErrorMessageRes(errorCode: Int): Int {
            LogUtil.debug("DeviceUnbind", "ErrorCode:$errorCode")

            return when (errorCode) {
                102000 -> R.string.device_not_exit  //设备不存在
                102003 -> R.string.camera_not_online
                400020 -> R.string.device_not_online
                101011 -> R.string.login_captcha_code_error
                101012 -> R.string.captcha_code_expired
                102070 -> R.string.device_unbind_overlimit_per_ip
                102071 -> R.string.device_unbind_natip_not_match
                102072 -> R.string.device_unbind_param_not_match
                102073 -> R.string.device_unbind_trans_region
                102074 -> R.string.device_unbind
                else -> -1
            }
        }
    }
}
