/*
 * Drives the registration screen: it requests or checks verification codes, registers accounts,
 * logs in from a RegisterBean and formalizes a guest account, reporting each outcome to the view.
 * In requestVerCode and registerUser, the isFormalize flag chooses between the guest path
 * (checkVerCode, formalize) and the normal path (sendVerCode, doRegisterUser). Every request
 * except login shows the waiting dialog itself. Every error callback dismisses the dialog and
 * passes the YSNetSDKException error code to the view. The Rx requests subscribe on the io
 * scheduler and deliver on the main thread.
 */
package com.hikvision.hikconnect.account.register.base

import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.user.LoginRepository
import com.hikvision.hikconnect.sdk.data.user.SmsRepository
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.eventbus.UpdateMyTabEvent
import com.hikvision.hikconnect.sdk.login.LoginModeEvent
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.main.AreaDomainManager
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.guest.IGuestBiz
import com.hikvision.hikconnect.sdk.pre.biz.user.IRegisterBiz
import com.hikvision.hikconnect.sdk.pre.http.api.HikConvergenceApi
import com.hikvision.hikconnect.sdk.pre.http.bean.guest.GuestFormalizeResp
import com.hikvision.hikconnect.sdk.pre.http.bean.user.GetVercodeResp
import com.hikvision.hikconnect.sdk.pre.http.bean.user.LoginRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.user.RegisterRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.user.RequestCodeMtRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.user.VerifyCodeRespV3
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class RegisterPresenter(mView: RegisterContract.View) : BasePresenter(mView),
    RegisterContract.Presenter {
    companion object {
        private fun getLocalInfo(presenter: RegisterPresenter): LocalInfo {
            return presenter.localInfo
        }
    }

    /**
     * Public so that CheckVerCodeListener can call the view from outside the presenter.
     */
    val view = mView
    private val registerBiz: IRegisterBiz = BizFactory.create(IRegisterBiz::class.java)
    private val localInfo: LocalInfo = LocalInfo.getInstance()
    private val guestBiz: IGuestBiz = BizFactory.create(IGuestBiz::class.java)


    /**
     * With isFormalize, the contact string is sent as a guest check code instead of requesting a
     * new code; both paths end in onGetVercodeSuccess or onGetVercodeError.
     */
    fun requestVerCode(contact: String, isFormalize: Boolean) {
        if (isFormalize) {
            checkVerCode(contact)
        } else {
            sendVerCode(contact)
        }
    }

    /**
     * Requests a registration code for a user who is not logged in. On success it stores smsToken
     * through AccountManager.setSavedAccount, using an empty string when the response or token is
     * null. It then copies the contact type and fuzzy contact into a GetVercodeResp, so the view
     * gets the same type as on the guest check path.
     */
    private fun sendVerCode(contact: String) {
        view.showWaitingDialog()

        SmsRepository.requestNotLoginVerifyCodeMt(
            "",
            contact,
            VerifyCodeRespV3.VercodeTypeEnum.USER_REGISTRATION.name
        )
            .asyncRemote(object : AsyncListener<RequestCodeMtRespV3, YSNetSDKException>() {
                override fun onError(error: YSNetSDKException?) {
                    val e = error as YSNetSDKException
                    view.dismissWaitingDialog()
                    view.onGetVercodeError(e.errorCode)
                }

                override fun onResult(result: RequestCodeMtRespV3?, from: From?) {
                    val resp = result as RequestCodeMtRespV3?
                    val smsToken = resp?.smsToken ?: ""
                    AccountManager.setSavedAccount(smsToken)

                    view.dismissWaitingDialog()
                    val vercodeResp = GetVercodeResp()
                    val contactRe = GetVercodeResp.Contact()
                    contactRe.type = resp?.contact?.type
                    contactRe.fuzzyContact = resp?.contact?.fuzzyContact
                    vercodeResp.contact = contactRe
                    view.onGetVercodeSuccess(vercodeResp)
                }
            })
    }

    /**
     * Arguments reach formalize by position, so formalize's verifycodeMt receives contactVal and
     * its contact parameter receives verifycode. Only the normal path uses contactType and
     * loginAfterRegSucInitStatus.
     */
    fun registerUser(
        contactType: Int,
        contactAreaCode: String?,
        contactVal: String,
        password: String,
        verifycode: String,
        loginAfterRegSucInitStatus: Boolean,
        isFormalize: Boolean
    ) {
        if (isFormalize) {
            formalize(contactAreaCode, contactVal, password, verifycode)
        } else {
            doRegisterUser(
                contactType,
                contactAreaCode,
                contactVal,
                password,
                verifycode,
                loginAfterRegSucInitStatus
            )
        }
    }

    private fun doRegisterUser(
        contactType: Int,
        contactAreaCode: String?,
        contactVal: String,
        password: String,
        verifycode: String,
        loginAfterRegSucInitStatus: Boolean
    ) {
        var email: String? = null
        var phone: String? = null
        // contactType 2 sends contactVal as the email and leaves phone null; any other value, for
        // example 1, sends it as the phone together with contactAreaCode.
        if (2 == contactType) {
            email = contactVal
        } else {
            phone = contactVal
        }
        view.showWaitingDialog()
        val userRegisterObservable =
            registerBiz.registerUserV3(
                password,
                email,
                contactAreaCode,
                phone,
                verifycode,
                null,
                null,
                null,
                "${AreaDomainManager.getAreaId()}",
                contactType
            ).doOnNext {
                // Runs before observeOn hands the result to the main thread, so with auto-login
                // the session id is cached before onRegisterSuccess fires.
                val v = it as RegisterRespV3
                if (loginAfterRegSucInitStatus) {
                    // Emails are reported as given; phones are reported as area code followed by
                    // number, e.g. 44 and 7000 give 447000.
                    val savedContactVal =
                        if (contactType == 2) contactVal else "$contactAreaCode$contactVal"
                    //自动登录成功，设置sessionId
                    val loginSession = v.loginSession

                    AccountManager.setCachedSessionId(loginSession?.sessionId)
                    // Enqueued with no callback, so this report never changes the registration
                    // outcome.
                    RetrofitFactory.getDomainRetrofitAlt().create(HikConvergenceApi::class.java)
                        .reportRegister(savedContactVal)
                        .enqueue(null)
                }
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        subscribeAndTrack(userRegisterObservable, object : DefaultObserver<RegisterRespV3>() {
            override fun onNext(t: RegisterRespV3) {
                view.onRegisterSuccess()
            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                view.dismissWaitingDialog()
                // Expects a YSNetSDKException; any other Throwable makes this cast throw.
                e as YSNetSDKException
                view.onRegisterError(e.errorCode)
            }
        })
    }

    /**
     * Phone registrations log in with area code, phone and password; all others use the email as
     * the account with no area code. This method dismisses the waiting dialog on both outcomes but
     * does not show it.
     */
    fun login(bean: RegisterBean) {
        val loginObsevable =
            if (bean.isPhoneRegister()) {
                LoginRepository.loginWithCredentials(bean.areaCode, bean.phone, bean.password, null)
            } else {
                LoginRepository.loginWithCredentials(null, bean.email, bean.password, null)
            }
        loginObsevable.asyncRemote(object : AsyncListener<LoginRespV3, YSNetSDKException>() {
            override fun onResult(result: LoginRespV3?, from: From?) {
                view.dismissWaitingDialog()
                view.onLoginSuccess()
            }

            override fun onError(error: YSNetSDKException?) {
                val e = error as YSNetSDKException
                view.dismissWaitingDialog()
                view.onLoginError(e.errorCode)
            }
        })
    }


    /**
     * Sends the given string to guestBiz.getCheckcode and passes the returned GetVercodeResp
     * straight to the view.
     */
    private fun checkVerCode(checkCode: String) {
        view.showWaitingDialog()
        val checkVerCode = guestBiz.getCheckcode(checkCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        subscribeAndTrack(checkVerCode, object : DefaultObserver<GetVercodeResp>() {
            override fun onNext(t: GetVercodeResp) {
                view.dismissWaitingDialog()
                view.onGetVercodeSuccess(t)
            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                view.dismissWaitingDialog()
                e as YSNetSDKException
                view.onGetVercodeError(e.errorCode)
            }

        })
    }

    /**
     * Turns the guest account into a registered one. A non-null contactAreaCode is prefixed to
     * verifycodeMt (44 and 7000 give 447000); when it is null, verifycodeMt is sent alone.
     */
    private fun formalize(
        contactAreaCode: String?,
        verifycodeMt: String,
        password: String,
        contact: String
    ) {
        val contactVal = if (contactAreaCode != null) {
            contactAreaCode + verifycodeMt
        } else {
            verifycodeMt
        }
        view.showWaitingDialog()
        val formalizeObservable = guestBiz.formalize(contactVal, contact, password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        subscribeAndTrack(formalizeObservable, object : DefaultObserver<GuestFormalizeResp>() {
            override fun onNext(t: GuestFormalizeResp) {
                view.dismissWaitingDialog()

                // Rewrites the cached user info: verifycodeMt becomes the login account, and a
                // non-null area code selects phone mode 1, otherwise email mode 2. If the user
                // info is null, these writes are skipped, but it is still passed to saveUserInfo.
                val userInfo = AccountManager.getUserInfo()
                userInfo?.loginaccount = verifycodeMt
                userInfo?.logintc = contactAreaCode

                //update locallogincache
                if (contactAreaCode != null) {
                    //phone
                    userInfo?.loginmode = 1
                    userInfo?.phone = verifycodeMt
                } else {
                    //email
                    userInfo?.loginmode = 2
                    userInfo?.email = verifycodeMt
                }

                AccountManager.saveUserInfo(userInfo)

                // Session token, secret and web domain are cleared only after the updated user
                // info is saved.
                LocalInfo.clearSessionToken()
                LocalInfo.clearSessionSecret()

                //clear area
                AreaDomainManager.setWebDomain("")

                // Tells subscribers to refresh the My tab and the login mode before the view hears
                // of success.
                EventBus.getDefault().post(UpdateMyTabEvent())
                EventBus.getDefault().post(LoginModeEvent())

                //common variables
                CommonVariables.loginMode.set(1)
                // Both login mode values are set to 1 whether the account is phone or email.
                CommonVariables.lastLoginMode.set(1)
                view.onFormalizeSuccess()
            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                view.dismissWaitingDialog()
                e as YSNetSDKException
                // Formalize failures go through onRegisterError, so the view treats them like
                // registration errors.
                view.onRegisterError(e.errorCode)
            }
        })
    }

}
