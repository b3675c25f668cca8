package com.hikvision.hikconnect.localmgt.guest

import android.content.Context
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.user.LoginRepository
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

class GuestLoginPresenter(val guestLoginView: GuestLoginContract.View, private val context: Context): BasePresenter(guestLoginView),
        GuestLoginContract.Presenter {
    /**
     * The waiting dialog is shown before the request and dismissed first in both callbacks, so it
     * never outlives the request.
     */
    fun guestLogin() {
        guestLoginView.showWaitingDialog()
        LoginRepository.loginWithSession().asyncRemote(object : AsyncListener {
            override fun onError(o: Any?) {
                // The cast assumes every error from this request is a YSNetSDKException; any other
                // type throws here.
                val e = o as YSNetSDKException
                guestLoginView.dismissWaitingDialog()
                // This code gets its own view message and returns early, so showLoginError never
                // receives it.
                if (e.errorCode == 89978) {
                    guestLoginView.showAccountUnavailable()
                    return
                }
                guestLoginView.showLoginError(e.errorCode)
            }

            override fun onResult(o: Any?, from: From?) {
                guestLoginView.dismissWaitingDialog()
                guestLoginView.onLoginSuccess()
            }
        })
    }
}
