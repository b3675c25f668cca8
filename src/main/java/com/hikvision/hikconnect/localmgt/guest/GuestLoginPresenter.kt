/*
 * Runs a guest login by session through LoginRepository and reports the outcome to the view. A
 * waiting dialog is shown before the asynchronous request starts and is dismissed in both
 * callbacks before the view is told the result.
 */
package com.hikvision.hikconnect.localmgt.guest

import android.content.Context
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.user.LoginRepository
import com.hikvision.hikconnect.sdk.pre.http.bean.user.LoginRespV3
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

class GuestLoginPresenter(val guestLoginView: GuestLoginContract.View, private val context: Context): BasePresenter(guestLoginView),
        GuestLoginContract.Presenter {
    fun guestLogin() {
        guestLoginView.showWaitingDialog()
        LoginRepository.loginWithSession().asyncRemote(object : AsyncListener<LoginRespV3, YSNetSDKException>() {
            override fun onError(e: YSNetSDKException) {
                guestLoginView.dismissWaitingDialog()
                // Error code 89978 gets its own account-unavailable screen and returns early;
                // every other code is passed to showLoginError.
                if (e.errorCode == 89978) {
                    guestLoginView.showAccountUnavailable()
                    return
                }
                guestLoginView.showLoginError(e.errorCode)
            }

            // The response body is not read, so any result, including null, counts as success.
            override fun onResult(o: LoginRespV3?, from: From?) {
                guestLoginView.dismissWaitingDialog()
                guestLoginView.onLoginSuccess()
            }
        })
    }
}
