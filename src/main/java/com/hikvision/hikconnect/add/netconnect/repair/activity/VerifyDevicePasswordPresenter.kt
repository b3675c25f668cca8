/*
 * Checks a device's credentials by logging in through the network SDK and then logging out at
 * once. A successful login emits true. A failed login throws BaseException carrying the SDK's last
 * error code plus 330000. A waiting dialog is shown before the call and dismissed in every
 * callback, and onError turns the error code into a toast.
 */
package com.hikvision.hikconnect.add.netconnect.repair.activity

import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.main.AppManager
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30
import io.reactivex.Observable
import io.reactivex.observers.DefaultObserver

class VerifyDevicePasswordPresenter(val view: VerifyDevicePasswordContract.View) : BasePresenter(view), VerifyDevicePasswordContract.Presenter {

    fun verifyDevicePassword(ip: String, port: Int, userName: String, password: String) {
        view.showWaitingDialog()
        val observable = Observable.fromCallable {
            val deviceInfo = NET_DVR_DEVICEINFO_V30()
            val appManager: AppManager = AppManager.getInstance()
            // A return value of -1 means the login failed. The deviceInfo structure is filled by
            // the SDK but is not read afterwards.
            val userId = appManager.netSDK.NET_DVR_Login_V30(ip, port, userName, password, deviceInfo)

            if (userId == -1) {
                // SDK error codes are reported offset by 330000
                val errorCode: Int = appManager.netSDK.NET_DVR_GetLastError() + 330000
                throw BaseException(errorCode)
            }

            // The logout result is only logged, so the outcome stays true even if the logout
            // fails.
            val bRet = appManager.netSDK.NET_DVR_Logout_V30(userId)
            LogUtil.error("DeviceUnbindHomePresenter", "是否登出成功$bRet")
            true
        }
        // The Boolean is widened to Any to match the observer's type and is cast back in onNext.
        subscribeOnMainThread(observable.map { it as Any }, object : DefaultObserver<Any>() {
            override fun onNext(result: Any) {
                val activated = result as Boolean
                view.dismissWaitingDialog()
                if (activated) {
                    view.returnCredentials(userName, password)
                }
            }

            override fun onComplete() {
                view.dismissWaitingDialog()
            }

            // Errors that are not BaseException only dismiss the dialog and show no message.
            override fun onError(throwable: Throwable) {
                view.dismissWaitingDialog()
                if (throwable is BaseException) {
                    // For example, SDK error 1 becomes 330001 and shows the password toast; any
                    // other code shows the network-failure toast.
                    when (throwable.errorCode) {
                        // wrong device password
                        330001 -> {
                            view.showToast(R.string.kNetDvrErrorPasswordError)
                        }
                        else -> {
                            view.showToast(R.string.hc_public_kNetDvrErrorNetworkConnectFail)
                        }
                    }
                }
            }
        })
    }
}
