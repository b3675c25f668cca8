/*
 * Receives the guest-login result for LoginPresenter. On error, it dismisses the waiting dialog
 * and passes the error code and exception to the view. On result, it measures the time since the
 * presenter's loginStartTime, then dismisses the dialog and reports success, even when the result
 * is null.
 */
package com.hikvision.hikconnect.account.login

import com.hikvision.hikconnect.sdk.pre.http.bean.user.LoginRespV3
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

class LoginWithGuestListener(private val loginPresenter: LoginPresenter) : AsyncListener<LoginRespV3?, YSNetSDKException>() {
    override fun onError(err: YSNetSDKException) {
        loginPresenter.view.dismissWaitingDialog()
        loginPresenter.view.showLoginError(err.errorCode, err)
    }

    override fun onResult(result: LoginRespV3?, from: From?) {
        val spendTime = System.currentTimeMillis() - loginPresenter.loginStartTime
        StringBuilder("游客 登陆耗时：").append(spendTime).append(" ms")
        Utils.doNothing()
        loginPresenter.view.dismissWaitingDialog()
        loginPresenter.view.onLoginSuccess()
    }
}
