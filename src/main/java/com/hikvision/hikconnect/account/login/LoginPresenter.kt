/*
 * Runs credential or guest login through LoginRepository asynchronously. Each call shows the
 * waiting dialog, records loginStartTime, and starts the request; either outcome dismisses the
 * dialog and then reports the error or success to the view. The guest path gives its results to
 * LoginWithGuestListener, which reads the view and start time through this class's internal
 * fields.
 */
package com.hikvision.hikconnect.account.login

import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.user.LoginRepository
import com.hikvision.hikconnect.sdk.pre.http.bean.user.LoginRespV3
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

class LoginPresenter(internal val view : LoginContract.View) : BasePresenter(view),
    LoginContract.Presenter {

    /**
     * Overwritten at every login start and read by both result handlers, so a second login started
     * before the first returns replaces the first start time.
     */
    internal var loginStartTime = 0L

    fun login(phoneAreaCode: String?, account: String, password: String) {
        view.showWaitingDialog()
        loginStartTime = System.currentTimeMillis()
        LoginRepository.loginWithCredentials(phoneAreaCode, account, password, null).asyncRemote(object : AsyncListener<LoginRespV3, YSNetSDKException>() {
            override fun onError(err: YSNetSDKException) {
                view.dismissWaitingDialog()
                view.showLoginError(err.errorCode, err)
            }

            override fun onResult(result: LoginRespV3?, from: From?) {
                val spendTime = System.currentTimeMillis() - loginStartTime
                Platform.isDebugBuild()
                StringBuilder("登陆耗时：").append(spendTime).append(" ms")
                Utils.doNothing()
                view.dismissWaitingDialog()
                view.onLoginSuccess()
            }
        })
    }

    fun loginWithGuest() {
        view.showWaitingDialog()
        loginStartTime = System.currentTimeMillis()
        LoginRepository.loginWithSession().asyncRemote(LoginWithGuestListener(this))
    }
}
