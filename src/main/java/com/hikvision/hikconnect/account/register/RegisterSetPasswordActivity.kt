/*
 * Final step of account registration. It reads a RegisterBean and a verification code from the
 * launching intent, and closes at once if either is missing. On submit it validates the typed
 * password, stores it on the bean and asks the presenter to register the user. The presenter's
 * callbacks then chain: a successful registration triggers a login with the same bean, and the
 * login result sends the user either to the home tab or back to the login screen.
 */
package com.hikvision.hikconnect.account.register

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.account.register.base.RegisterBaseActivity
import com.hikvision.hikconnect.account.register.base.RegisterBean
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.ValidateUtil
import com.hikvision.hikconnect.sdk.widget.MultiEditTextLayout
import com.hikvision.hikconnect.sdk.widget.TitleBar

class RegisterSetPasswordActivity() : RegisterBaseActivity() {
    /**
     * Filled only from intent extras. Its password field is overwritten on each valid submit, and
     * the same object is later handed to login.
     */
    private var registerBean: RegisterBean? = null
    private var verifyCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is requested before super.onCreate, so the activity is already locked to
        // portrait when the base setup runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.register_set_password_activity)
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            if (extras.containsKey(registerBeanKey)) {
                this.registerBean = extras.getParcelable(registerBeanKey)
            }
            if (extras.containsKey(verCodeKey)) {
                val value = extras.get(verCodeKey)
                // The verification code arrives under verCodeKey; it is passed as the code argument
                // to registerUser, while the typed text is the account password.
                this.verifyCode = value!!.toString()
            }
        }
        // finish() does not end onCreate, so the views below are still wired up while the activity
        // closes.
        if (this.registerBean == null || TextUtils.isEmpty(this.verifyCode)) {
            finish()
        }
        val layout = findViewById<MultiEditTextLayout>(R.id.password_et_layout)
        layout.setClearEnable(true)
        layout.setEyeEnable(true)
        layout.setRelationView(findViewById(R.id.complete_btn))
        (findViewById<View>(R.id.title_bar) as TitleBar).setOnBackClickListener { finish() }
        (findViewById<View>(R.id.complete_btn) as Button).setOnClickListener {
            val editText = findViewById<EditText>(R.id.password_et)
            val newPassword = editText.text.toString()
            // The bean and presenter are touched only after validation passes, so an invalid entry
            // leaves registerBean.password unchanged.
            if (validatePassword(this@RegisterSetPasswordActivity, newPassword)) {
                registerBean!!.password = newPassword
                // register type 1 when no email is set, otherwise 2
                if (registerBean!!.email.isNullOrBlank()) {
                    // A missing fromHikKey extra is read as false.
                    getPresenter().registerUser(1, registerBean!!.areaCode, registerBean!!.phone!!, newPassword, verifyCode!!, getIntent().getBooleanExtra(fromHikKey, false), false)
                } else {
                    getPresenter().registerUser(2, registerBean!!.areaCode, registerBean!!.email!!, newPassword, verifyCode!!, getIntent().getBooleanExtra(fromHikKey, false), false)
                }
            }
        }
    }

    override fun onRegisterSuccess() {
        showToast(R.string.register_success_auto_login_txt)
        // Login reuses the bean that now carries the password set on submit.
        getPresenter().login(registerBean!!)
    }

    override fun onRegisterError(errorCode: Int) {
        // 101002 and 101019 share the name-exists message. Any code not listed shows the generic
        // failure text with the code and is also logged.
        when (errorCode) {
            101002, 101019 -> showToast(R.string.register_user_name_exist)
            99991, 99995 -> showToast(R.string.can_not_link_server)
            99999 -> showToast(R.string.server_exception)
            101011 -> showToast(R.string.register_verify_code_is_incorrect)
            else -> {
                showToast(R.string.register_fail, errorCode)
                LogUtil.d(TAG, "handleRegisterFail->unkown error, errCode:$errorCode")
            }
        }
    }

    override fun onLoginSuccess() {
        showToast(R.string.login_success)
        // Clearing the activity stack first means the home tab is not left sitting on top of the
        // registration screens.
        ActivityStack.getInstance().finishAll()
        ARouter.getInstance().build("/main/home/tab").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(this)
    }

    override fun onLoginError(errorCode: Int) {
        when (errorCode) {
            99991, 99995 -> showToast(R.string.login_fail_network_exception)
            99999 -> showToast(R.string.login_fail_server_exception)
            else -> showToast(R.string.login_fail, errorCode)
        }
        // Any login failure, whatever its code, routes to the login screen after the toast; the
        // registration itself has already succeeded by this point.
        ARouter.getInstance().build("/account/login").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(this)
    }

    companion object {
        val TAG = "RegisterSetPasswordActivity"

        /**
         * The checks run in a fixed order and stop at the first failure, which shows its own toast
         * and returns false. An empty string stops at the first check. A non-empty password
         * shorter than minPasswordLength stops at the length check, so ValidateUtil is only
         * consulted for passwords within the length bounds.
         */
        fun validatePassword(activity: RegisterSetPasswordActivity, password: String): Boolean {
            if (TextUtils.isEmpty(password)) {
                activity.showToast(R.string.password_is_null)
                return false
            }
            return if (password.length < minPasswordLength) {
                val shortHint = activity.getString(R.string.password_short_hint, 8)
                activity.showToast(shortHint)
                false
            } else if (password.length > maxPasswordLength) {
                activity.showToast(R.string.password_too_long)
                false
            } else if (!ValidateUtil.isValidPassword(password)) {
                activity.showToast(R.string.pwd_fail_hint)
                false
            } else true
        }
    }
}
