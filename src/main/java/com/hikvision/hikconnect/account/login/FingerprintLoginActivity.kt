/*
 * A portrait-only screen that signs the user in by fingerprint and offers a fallback to password
 * login. Fingerprint authentication starts in onStart and on taps of the fingerprint image or tip,
 * and it is stopped in onStop and onRestart, so an attempt runs only while the screen is visible.
 * The fromLogout flag is read from the intent once in onCreate and changes three paths: a
 * successful scan finishes without setting RESULT_OK, Back is ignored, and the password fallback
 * logs out through LoginRepository instead of clearing local credentials. When the password
 * fallback runs, it ends by opening the account home through ARouter and finishing.
 */
package com.hikvision.hikconnect.account.login

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.hardware.fingerprint.FingerprintManagerCompat

import butterknife.ButterKnife

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService
import com.hikvision.hikconnect.sdk.data.user.LoginRepository
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.eventbus.UpdateShareStatusEvent
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.restful.YSNetSDK
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.FingerprintUtils
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import com.ys.ezplayer.PlayerEventCallback
import com.ys.yslog.YsLog

import org.greenrobot.eventbus.EventBus

@Route(path = "/account/login/fingerprint")
class FingerprintLoginActivity : BaseActivity(), View.OnClickListener {
    private var fromLogout: Boolean = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation is set before super.onCreate, so the screen is locked to portrait from
        // the start.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fingerprints_login_page)
        ButterKnife.bind(this)

        // The flag defaults to false when the extra is absent.
        fromLogout = intent.getBooleanExtra("com.hikvision.hikconnect.EXTRA_FLAG", false)

        findViewById<ImageView>(R.id.fingerprint_image).setOnClickListener(this)
        findViewById<TextView>(R.id.fingerprints_login_tip).setOnClickListener(this)
        findViewById<TextView>(R.id.login_by_password).setOnClickListener(this)
    }

    /**
     * onStart always follows onRestart and begins a new attempt, so the earlier attempt is stopped
     * first.
     */
    override fun onRestart() {
        super.onRestart()
        // 重新开始时，将之前的尝试停止
        FingerprintUtils.stopFingerprintAuth()
    }

    override fun onStart() {
        super.onStart()
        startFingerprintAuth()
    }

    override fun onStop() {
        super.onStop()
        // 停止指纹验证
        FingerprintUtils.stopFingerprintAuth()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // A tap on either the fingerprint image or the tip begins a fresh authentication
            // attempt.
            R.id.fingerprints_login_tip, R.id.fingerprint_image -> {
                YsLog.log(AppBtnEvent(100030))
                startFingerprintAuth()
            }
            R.id.login_by_password -> {
                YsLog.log(AppBtnEvent(100032))
                // In the logout case, a failed remote logout is handled exactly like a successful
                // one: the dialog is dismissed, UpdateShareStatusEvent(0) is posted, the account
                // home opens and the screen finishes. If the user is not logged in, the tap does
                // nothing.
                if (fromLogout) {
                    if (LocalInfo.isLoggedIn()) {
                        showWaitingDialog()
                        LoginRepository.logout(this).asyncRemote(object : AsyncListener<Any?, YSNetSDKException>() {
                            override fun onResult(any: Any?, from: From) {
                                dismissWaitingDialog()

                                EventBus.getDefault().post(UpdateShareStatusEvent(0))

                                ARouter.getInstance().navigation(IAccountRouterService::class.java)
                                    .openAccountHome(this@FingerprintLoginActivity)
                                finish()
                            }

                            override fun onError(any: YSNetSDKException) {
                                dismissWaitingDialog()

                                EventBus.getDefault().post(UpdateShareStatusEvent(0))

                                ARouter.getInstance().navigation(IAccountRouterService::class.java)
                                    .openAccountHome(this@FingerprintLoginActivity)
                                finish()
                            }
                        })
                    }
                } else {
                    // The session ids and password are removed from the stored profile before it
                    // is saved. Then the in-memory user, local password and session ids in
                    // AccountManager and YSNetSDK are cleared, alarms and messages are wiped, and
                    // the player is notified of a login failure before manual login opens.
                    val loginParam = AccountManager.getUserInfo()
                    AccountManager.userInfo = loginParam
                    if (loginParam != null) {
                        loginParam.setRfSessionId(null)
                        loginParam.setSessionid(null)
                        loginParam.setPassword(null)
                        AccountManager.saveUserInfo(loginParam)
                    }
                    AccountManager.userInfo = null
                    LocalInfo.setPwd("")
                    AccountManager.setSessionId("")
                    YSNetSDK.getInstance().setSessionId("")
                    CommonVariables.lastLoginMode.set(0)
                    Utils.clearAllAlarmsAndMessages()
                    PlayerEventCallback.onLoginFailed()
                    // 跳到手动登陆界面
                    ARouter.getInstance().navigation(IAccountRouterService::class.java).openAccountHome(this)
                    finish()
                }
            }
        }
    }

    /**
     * When the screen was reached through logout, Back is swallowed, so the user must either pass
     * the fingerprint check or take the password path.
     */
    override fun onBackPressed() {
        if (!fromLogout) {
            super.onBackPressed()
        }
    }

    /**
     * 开始指纹验证
     */
    private fun startFingerprintAuth() {
        // Only success is overridden here; every other outcome is left to SimpleCallback, and the
        // super call runs first.
        FingerprintUtils.startFingerprintAuth(object :
            FingerprintUtils.SimpleCallback(this, 1) {
            override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
                super.onAuthenticationSucceeded(result)
                // 验证成功
                if (!fromLogout) {
                    // The caller receives RESULT_OK only when the screen was not reached through
                    // logout; otherwise it simply finishes.
                    setResult(Activity.RESULT_OK)
                }
                finish()
            }
        })
    }

    /**
     * This screen returns false for this hook.
     */
    override fun allowFingerprintLogin(): Boolean {
        return false
    }
}
