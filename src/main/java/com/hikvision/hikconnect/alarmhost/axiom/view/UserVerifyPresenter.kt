/*
 * Verifies a user against an alarm hub and, when the check passes, saves the login and opens the
 * next screen. Login and reset both go through requestLogin. Its listener writes the request time,
 * error message and saved user into the shared AxiomHubDataManager, and shows a waiting dialog
 * around each check. A two-value state lets the first bad-request rejection trigger one retry with
 * the entered credentials, while a later rejection only shows a password error. The loginType
 * given at construction decides the setup in init and which activity follows success.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.text.TextUtils
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.constant.ErrorHandler
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomMainNewActivity
import com.hikvision.hikconnect.alarmhost.axiom.setting.AxiomSettingActivity
import com.hikvision.hikconnect.axiom2.http.bean.UserCheckResponse
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.util.AxiomAuthUtil
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

/**
 * The context must be an Activity, since every success branch for login types 1 to 5 casts it to
 * one to finish it.
 */
class UserVerifyPresenter(view: UserVerifyContract.View, context: Context, private val loginType: Int) : BasePresenter(view), UserVerifyContract.Presenter {

    private val view: UserVerifyContract.View
    private val context: Context
    private val dataManager: AxiomHubDataManager
    /**
     * Holds either stateIdle or statePasswordError; it leaves idle only on a bad-request rejection
     * and returns to idle only through reset.
     */
    private var state: Int = 0
    private val deviceSerial: String?
    private var username: String? = null
    private var password: String? = null
    /**
     * Decides whether the password is saved after success; when false, null is saved in its place.
     */
    private var passwordEdited: Boolean = false
    private var usernameChanged: Boolean = false

    init {
        this.view = view
        this.context = context
        this.dataManager = AxiomHubDataManager.getInstance()
        this.deviceSerial = dataManager.getDeviceSerial()
        state = stateIdle
        AxiomHubDataManager.getInstance().setVerifying(true)
        // Login type 3 keeps the current id and refresh flag, while every other type calls
        // generateUuid and asks for a refresh.
        if (loginType != 3) {
            AxiomAuthUtil.generateUuid()
            AxiomHubDataManager.getInstance().setNeedRefresh(true)
        }
        // Make sure an auth id exists before the first request
        if (TextUtils.isEmpty(AxiomHubDataManager.getInstance().getUuid())) {
            AxiomAuthUtil.generateUuid()
        }
    }

    /**
     * Clears stored credentials and error, returns to idle and checks without retry, so a
     * rejection here only moves state to statePasswordError without a toast.
     */
    fun reset() {
        state = stateIdle
        dataManager.setPassword(null)
        dataManager.setUserName(null)
        dataManager.setErrorMessage(null)
        requestLogin(false)
    }

    fun login(username: String?, password: String?, passwordEdited: Boolean) {
        this.username = username
        this.password = password
        this.passwordEdited = passwordEdited
        // Only the idle path sends the check without copying the entered credentials into the data
        // manager; otherwise they are stored first and retry is off, which stops further automatic
        // retries.
        if (state == stateIdle) {
            requestLogin(true)
        } else {
            dataManager.setUserName(username)
            dataManager.setPassword(password)
            requestLogin(false)
        }
    }

    private fun requestLogin(retry: Boolean) {
        view.showWaitingDialog()
        AlarmHostRepository.checkUser(deviceSerial).asyncRemote(object : AxiomAsyncListener<UserCheckResponse?, BaseException>(null) {
            override fun onFailure(ex: BaseException) {
                handleError(ex)
            }

            override fun onError(ex: BaseException) {
                handleError(ex)
            }

            private fun handleError(ex: BaseException) {
                AxiomHubDataManager.getInstance().setLastRequestTime(SystemClock.elapsedRealtime())
                view.dismissWaitingDialog()
                if (ex.errorCode == ErrorHandler.ERROR_CODE.BAD_REQUEST.errorCode) {
                    dataManager.setErrorMessage(ex.message)
                    // Trace: idle, login(a, b, true) is rejected, state becomes statePasswordError
                    // and login runs again, now storing a and b; if that is rejected too, this
                    // branch shows the password error toast.
                    if (state != stateIdle) {
                        if (state == statePasswordError) {
                            view.showToast(R.string.kNetDvrErrorPasswordError)
                        }
                        return
                    }
                    // First rejection: retry once with the entered credentials
                    state = statePasswordError
                    if (retry) {
                        login(username, password, passwordEdited)
                        return
                    }
                } else {
                    // Other errors show a mapped message and leave state unchanged, so an idle
                    // presenter still treats the next rejection as the first.
                    view.showToast(ErrorHandler.getErrorMessage(context, ex.errorCode))
                }
            }

            override fun onSuccess(result: UserCheckResponse?) {
                AxiomHubDataManager.getInstance().setLastRequestTime(SystemClock.elapsedRealtime())
                view.dismissWaitingDialog()
                AxiomHubDataManager.getInstance().setNeedLogin(false)
                val deviceInfo = AxiomHubDataManager.getInstance().getLoginUserInfo(context)
                // Compared before saveLoginUserInfo overwrites the stored user, so this order is
                // needed for the check to mean anything.
                usernameChanged = !TextUtils.equals(deviceInfo?.username, username)
                AxiomHubDataManager.getInstance().saveLoginUserInfo(username, if (passwordEdited) password else null, context)
                // The login type decides which screen follows a successful verification
                when (loginType) {
                    1 -> {
                        val intent = Intent(context, AxiomMainNewActivity::class.java)
                        context.startActivity(intent)
                        (context as Activity).finish()
                    }
                    2 -> {
                        val intent = Intent(context, AxiomSettingActivity::class.java)
                        context.startActivity(intent)
                        (context as Activity).finish()
                    }
                    3, 4, 5 -> {
                        // Types 4 and 5 always navigate, type 3 only when the username changed;
                        // the main screen is brought back with CLEAR_TOP if it is already in the
                        // activity stack, else settings opens.
                        if (usernameChanged || loginType == 4 || loginType == 5) {
                            if (!ActivityStack.getInstance().hasActivity(AxiomMainNewActivity::class.java)) {
                                Platform.getCurrent()
                                val intent = Intent(context, AxiomSettingActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                context.startActivity(intent)
                            } else {
                                val intent = Intent(context, AxiomMainNewActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                context.startActivity(intent)
                            }
                        }
                        (context as Activity).finish()
                    }
                }
            }
        })
    }

    companion object {

        private val stateIdle = 0
        private val statePasswordError = 1
    }
}
