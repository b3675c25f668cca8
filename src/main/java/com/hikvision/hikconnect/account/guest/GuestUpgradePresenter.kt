/*
 * Drives the upgrade of a guest account to a regular one: it asks the server for a verification
 * code for an account, then formalizes the guest with that code and a password, and reports each
 * outcome to the view. Both requests go through guestBiz on the IO scheduler, are observed on the
 * main thread and are registered with subscribeAndTrack. Each one shows a waiting dialog before it
 * starts and dismisses it on success or on error. On a successful formalization the stored profile
 * is rewritten, the session token, secret and web domain are cleared, and events and login-mode
 * flags are set before the view is told.
 */
package com.hikvision.hikconnect.account.guest

import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.eventbus.UpdateMyTabEvent
import com.hikvision.hikconnect.sdk.login.LoginModeEvent
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.main.AreaDomainManager
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.guest.IGuestBiz
import com.hikvision.hikconnect.sdk.pre.http.bean.guest.GuestFormalizeResp
import com.hikvision.hikconnect.sdk.pre.http.bean.user.GetVercodeResp
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LocalInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class GuestUpgradePresenter : BasePresenter, GuestUpgradeContract.Presenter {
    internal val view: GuestUpgradeContract.View
    private val guestBiz: IGuestBiz
    private val localInfo: LocalInfo

    constructor(view: GuestUpgradeContract.View) : super(view) {
        this.view = view
        // Every network call in this presenter goes through this business object, which is created
        // once at construction.
        guestBiz = BizFactory.create(IGuestBiz::class.java)
        this.localInfo = LocalInfo.getInstance()
    }

    fun requestCheckCode(account: String) {
        view.showWaitingDialog()
        val observable: Observable<GetVercodeResp> =
            guestBiz.getCheckcode(account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        subscribeAndTrack(observable, object : DefaultObserver<GetVercodeResp>() {
            override fun onComplete() {
            }

            // The throwable is treated as a YSNetSDKException, and its errorCode is passed
            // unchanged to the view.
            override fun onError(throwable: Throwable) {
                view.dismissWaitingDialog()
                view.onCheckCodeError((throwable as YSNetSDKException).errorCode)
            }

            override fun onNext(o: GetVercodeResp) {
                view.dismissWaitingDialog()
                view.onCheckCodeSuccess()
            }
        })
    }

    /**
     * When tc is non-null it is prefixed to account to form the login name, so tc "A" and account
     * "123" send "A123"; with a null tc the account is sent as is.
     */
    fun formalizeAccount(tc: String?, account: String, password: String, checkCode: String) {
        var loginName = account
        if (tc != null) {
            loginName = tc + account
        }
        view.showWaitingDialog()
        val observable: Observable<GuestFormalizeResp> =
            guestBiz.formalize(loginName, checkCode, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        subscribeAndTrack(observable, object : DefaultObserver<GuestFormalizeResp>() {
            override fun onComplete() {
            }

            override fun onError(throwable: Throwable) {
                view.dismissWaitingDialog()
                view.onFormalizeError((throwable as YSNetSDKException).errorCode)
            }

            override fun onNext(o: GuestFormalizeResp) {
                view.dismissWaitingDialog()
                // reset guest to normal
                val model = AccountManager.getUserInfo()
                // The profile stores the bare account and tc separately, not the concatenated
                // login name, and each assignment is skipped if no profile is stored.
                model?.loginaccount = account
                model?.logintc = tc

                // A non-null tc records the account as a phone with loginmode 1; otherwise it is
                // recorded as an email with loginmode 2.
                if (tc != null) {
                    model?.loginmode = 1
                    model?.phone = account
                } else {
                    model?.loginmode = 2
                    model?.email = account
                }
                AccountManager.saveUserInfo(model)

                // These are cleared only after the profile is saved, so the guest session token,
                // secret and web domain are no longer stored.
                LocalInfo.clearSessionToken()
                LocalInfo.clearSessionSecret()
                AreaDomainManager.setWebDomain("")

                // The events and flags are set before onFormalizeSuccess, so subscribers already
                // see the updated profile when the view reacts.
                EventBus.getDefault().post(UpdateMyTabEvent())
                EventBus.getDefault().post(LoginModeEvent())
                CommonVariables.loginMode.set(1)
                CommonVariables.lastLoginMode.set(1)
                view.onFormalizeSuccess()
            }
        })
    }
}
