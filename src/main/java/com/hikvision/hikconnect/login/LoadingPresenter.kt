/*
 * Runs the login step of the loading screen and reports the outcome to LoadingContract.View.
 * autoLogin first tries LoginRepository.loginFromAccount asynchronously. A non-null response
 * navigates to main, and a null one shows a generic error. On error, if isAutoLogin is true and
 * the stored account and password are both non-empty, it falls back to loginWithAccount with those
 * stored credentials, which then reports its own result. Otherwise the error code is shown.
 * hasRfSession is read before the first request and passed to the view, while every result of the
 * credential fallback passes false.
 */
package com.hikvision.hikconnect.login

import android.text.TextUtils

import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.user.LoginRepository
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.http.bean.user.LoginRespV3
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

open class LoadingPresenter(view: LoadingContract.View) : BasePresenter(view), LoadingContract.Presenter {

    private val view : LoadingContract.View = view

    fun autoLogin(isAutoLogin: Boolean) {
        // Read once, before the request starts, so both callbacks report the state as it was when
        // autoLogin was called, even if the login changes the stored session id.
        val hasRfSession = !TextUtils.isEmpty(AccountManager.getRfSessionId())
        LoginRepository.loginFromAccount().asyncRemote(object : AsyncListener<LoginRespV3, YSNetSDKException>() {
            override fun onResult(any: LoginRespV3?, from: From?) {
                val respV3 = any as LoginRespV3?
                if (respV3 == null) {
                    view.showLoginError()
                } else {
                    view.navigateToMain(hasRfSession)
                }
            }

            override fun onError(e: YSNetSDKException?) {
                // The non-null cast assumes the listener always supplies an exception; a null here
                // would throw.
                val exception = e as YSNetSDKException
                // 获取登录信息
                val userAccountInfo = AccountManager.getOrCreateUserInfo()
                // 自动登录且账号密码不为空时，用账号密码登录
                if (isAutoLogin && !TextUtils.isEmpty(userAccountInfo.loginaccount)
                        && !TextUtils.isEmpty(userAccountInfo.password)) {
                    loginWithAccount(this@LoadingPresenter, userAccountInfo.logintc,
                            userAccountInfo.loginaccount, userAccountInfo.password)
                    // Returning here leaves the fallback login's callbacks as the only reporter.
                    // Without it the view would get this error and then a later result as well.
                    return
                }
                view.showLoginErrorCode(exception.errorCode, hasRfSession)
            }
        })
    }

    companion object {

        /**
         * Lives in the companion, so the presenter is passed in explicitly, and its private view
         * is reached through that reference.
         */
        @JvmStatic
        private fun loginWithAccount(presenter :LoadingPresenter,
                                          loginTc: String?, account: String, password: String) {
            LoginRepository.loginWithCredentials(loginTc, account, password, null).asyncRemote(
                    object : AsyncListener<LoginRespV3, YSNetSDKException>() {
                        override fun onResult(any: LoginRespV3?, from: From?) {
                            if (any == null) {
                                presenter.view.showLoginError()
                            } else {
                                // Always false here, unlike autoLogin's first attempt, which
                                // passes the captured hasRfSession.
                                presenter.view.navigateToMain(false)
                            }
                        }

                        override fun onError(e: YSNetSDKException?) {
                            val exception = e as YSNetSDKException
                            presenter.view.showLoginErrorCode(exception.errorCode, false)
                        }
                    })
        }
    }

}
