/*
 * Collects the verification code for account registration, or for turning a guest into a formal
 * user when the guest flag is set, and then drives the rest of the flow through presenter
 * callbacks. onCreate reads the register bean, the masked contact tip and the guest flag from the
 * intent extras, then starts a 60-second resend countdown. Next calls registerUser, a successful
 * registration logs in with the same bean, and login success or failure navigates through ARouter.
 * Resend calls requestVerCode, and its success restarts the countdown. Each error callback maps
 * server codes to toasts.
 */
package com.hikvision.hikconnect.account.register

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.account.register.base.RegisterBaseActivity
import com.hikvision.hikconnect.account.register.base.RegisterBean
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.hikconnect.sdk.pre.http.bean.user.GetVercodeResp
import com.hikvision.hikconnect.sdk.util.LogUtil
import kotlinx.android.synthetic.main.register_verification_code_activity.*
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 验证码页面
 */
class RegisterVerificationCodeActivity : RegisterBaseActivity() {
    /**
     * Stays null when the fuzzy-contact extra is missing, and is then assigned to the tip view as
     * is.
     */
    private var alreadySentTip: String? = null
    private var registerBean: RegisterBean? = null // 注册参数
    /**
     * Passed to both registerUser and requestVerCode, and when true it switches the title to the
     * upgrade wording.
     */
    private var fromGuest: Boolean = false // true:游客转正，false 正常注册流程
    private var countdownExecutor: ScheduledThreadPoolExecutor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is requested before super.onCreate and before the layout is inflated.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.register_verification_code_activity)

        val bundle = intent.extras
        if (bundle != null) {
            // 设置验证码收件箱提示
            if (bundle.containsKey(RegisterBaseActivity.fuzzyContactKey)) {
                // The extra is read with get() and toString(), so any value type is formatted into
                // the string resource's placeholder.
                alreadySentTip = String.format(getString(R.string.verification_has_been_send_to),
                        bundle.get(RegisterBaseActivity.fuzzyContactKey).toString())
            }

            // 上一界面注册信息
            if (bundle.containsKey(RegisterBaseActivity.registerBeanKey)) {
                registerBean = bundle.getParcelable(RegisterBaseActivity.registerBeanKey) as RegisterBean?
            }

            // This key is a literal rather than a RegisterBaseActivity constant; a false or
            // missing value keeps the normal registration flow.
            if (bundle.containsKey("com.hikvision.hikconnectEXTRA_REGISTER_FROM_GUEST")) {
                fromGuest = bundle.getBoolean("com.hikvision.hikconnectEXTRA_REGISTER_FROM_GUEST", false)
            }
        }

        if (registerBean == null) {
            finish()
        }

        if (fromGuest) {
            title_bar.setTitle(R.string.become_official_user)
        }

        title_bar.addBackButton()

        // 验证码输入框关联下一步按钮
        ver_code_et_layout.setRelationView(next_btn)

        already_sent_tip_tv.text = alreadySentTip

        // Starts on creation, so resend stays disabled until the first countdown ends.
        startCountdown()

        // 下一步
        next_btn.setOnClickListener {
            val verCode = ver_code_et.text.toString()
            // A null bean or password becomes an empty string instead of failing.
            var pwd: String = registerBean?.password ?: ""

            // A null or blank email picks type 1 with area code and phone; any other email picks
            // type 2 with a null area code. For example, email "" with a phone set still registers
            // by phone. The !! on phone or email throws if the chosen field is null.
            if (registerBean!!.email.isNullOrBlank()) {
                getPresenter().registerUser(1, registerBean!!.areaCode,
                        registerBean!!.phone!!, pwd, verCode,
                        intent.getBooleanExtra(RegisterBaseActivity.fromHikKey, false), fromGuest)
            } else {
                getPresenter().registerUser(2, null,
                        registerBean!!.email!!, pwd, verCode,
                        intent.getBooleanExtra(RegisterBaseActivity.fromHikKey, false), fromGuest)
            }
        }

        // 验证码重新获取
        resend_tv.setOnClickListener {
            // Sends area code and phone joined with no separator only when contactType is exactly
            // "PHONE" and phone is non-empty; otherwise it sends the email, and the outer !!
            // throws if that is null.
            getPresenter().requestVerCode((if (registerBean!!.contactType == "PHONE" && !registerBean!!.phone.isNullOrEmpty()) {
                registerBean!!.areaCode + registerBean!!.phone
            } else {
                registerBean!!.email
            })!!, fromGuest)
        }
    }

    private fun startCountdown() {
        // 倒计时秒数
        var totalTime = 60
        // The button stays disabled until the scheduled task counts down to zero, which is what
        // stops overlapping resend requests.
        resend_tv.isEnabled = false

        // A new single-thread executor is created on every call, including after each successful
        // resend; it is kept so onDestroy can shut it down before the count reaches zero.
        val executor = ScheduledThreadPoolExecutor(1)
        countdownExecutor = executor
        // 定时执行，从0开始，每1秒执行一次
        executor.scheduleAtFixedRate({ ->
            run {
                // The value drops before it is shown. The first tick at delay 0 shows 59 and the
                // sixtieth, about 59 seconds later, reaches 0 and enables resend.
                totalTime--
                runOnUiThread { resend_tv.text = getString(R.string.reacquire) + "(" + totalTime + ")" }

                // Both UI changes go through runOnUiThread because this task runs on the
                // executor's own thread.
                if (totalTime <= 0) {
                    runOnUiThread {
                        resend_tv.isEnabled = true
                        resend_tv.text = getString(R.string.reacquire)
                    }
                    // shutdown() stops later periodic runs, so the count never goes negative.
                    executor.shutdown()
                }
            }
        }, 0, 1, TimeUnit.SECONDS)
    }

    override fun onDestroy() {
        // shutdownNow cancels pending ticks so no runOnUiThread posts reach a destroyed activity.
        // Resend only becomes clickable after the previous count hits zero, so the field holds the
        // one executor that may still be ticking.
        countdownExecutor?.shutdownNow()
        countdownExecutor = null
        super.onDestroy()
    }

    override fun onGetVercodeError(errorCode: Int) {
        when (errorCode) {
            // Codes 99991 and 99995 are both shown as a network connection failure.
            99991, 99995 -> // 网络连接错误

                showToast(R.string.can_not_link_server)

            101006,
            101026// 该帐号已被注册
            ->
                if (registerBean?.contactType == RegisterBaseActivity.phoneType) {
                    showToast(R.string.register_phone_used)
                } else {
                    showToast(R.string.register_email_used)
                }


            101008
            -> showToast(R.string.get_security_code_fail)


            101009//该用户不存在
            -> if (registerBean?.contactType == RegisterBaseActivity.phoneType) {
                showToast(R.string.phone_number_not_match_user_name)
            } else {
                showToast(R.string.email_not_match_user_name)
            }

            101011 // 验证码错误
            -> showToast(R.string.register_verify_code_is_incorrect)


            101019 // 用户名已存在
            -> showToast(R.string.register_user_name_exist)

            101020// 获取验证码频率受限制
            -> {
                if (registerBean?.contactType == RegisterBaseActivity
                                .phoneType) {
                    showToast(R.string.register_get_only_once)
                } else {
                    showToast(R.string.register_email_get_only_once)
                }
            }

            101021//  参数错误
            -> showToast(R.string.register_para_exception)

            101032// 邮箱认证失败
            -> showToast(R.string.email_info_is_invalidate)

            101041// 检验验证码失败次数超过限制
            -> showToast(R.string.check_code_limit)

            else -> showToast(R.string.get_security_code_fail, errorCode)
        }
    }

    override fun onGetVercodeSuccess(getVercodeResp: GetVercodeResp) {
        startCountdown()
    }

    /**
     * Unlike onGetVercodeError, every branch here uses phone wording whatever the contact type.
     */
    override fun onCheckVerCodeError(errCode: Int) {
        when (errCode) {
            101008// 手机号异常
            -> showToast(R.string.register_phone_illeagel)

            101006// 帐号已被注册
            -> showToast(R.string.register_phone_used)

            101009// 该用户不存在
            -> showToast(R.string.phone_number_not_match_user_name)

            101019// 该帐号已被注册
            -> showToast(R.string.register_user_name_exist)

            101020// 验证码获取频率过频繁
            -> showToast(R.string.register_get_only_once)

            101021// 参数异常
            -> showToast(R.string.register_para_exception)

            101011 // 校验码错误
            -> showToast(R.string.register_verify_code_is_incorrect)

            else -> showToast(R.string.get_security_code_fail, errCode)
        }

    }

    /**
     * Forwards the bean, the code as currently typed and the fromHik extra to the password screen.
     */
    override fun onCheckVerCodeSuccess() {
        val bundle = Bundle()
        bundle.putParcelable(RegisterBaseActivity.registerBeanKey, registerBean)
        bundle.putString(RegisterBaseActivity.verCodeKey, ver_code_et.text.toString())
        bundle.putBoolean(RegisterBaseActivity.fromHikKey,
                intent.getBooleanExtra(RegisterBaseActivity.fromHikKey, false))
        intent2activity(RegisterSetPasswordActivity::class.java, bundle)
    }

    override fun onRegisterError(errorCode: Int) {
        when (errorCode) {
            99991,
            99995
            ->  // 网络连接错误

                showToast(R.string.can_not_link_server)

            99999
            ->  // 服务器内部异常

                showToast(R.string.server_exception)

            101002,
            101019
            ->  // 该帐号已被注册

                showToast(R.string.register_user_name_exist)

            101011
            ->  // 验证码错误

                showToast(R.string.register_verify_code_is_incorrect)

            else -> {
                // For unlisted codes the code is passed to showToast along with the message and
                // also logged.
                showToast(R.string.register_fail, errorCode)

                // Logs under RegisterSetPasswordActivity's tag, not one of this class.
                LogUtil.d(RegisterSetPasswordActivity.TAG, "handleRegisterFail->unkown error, errCode:$errorCode")
            }
        }
    }

    override fun onRegisterSuccess() {
        showToast(R.string.register_success_auto_login_txt)
        // Logs in with the bean used to register; the !! throws if it is null.
        getPresenter().login(registerBean!!)
    }

    /**
     * Every login failure shows a toast and then opens the login route with
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    override fun onLoginError(errCode: Int) {
        when (errCode) {
            99991,
            99995 -> showToast(R.string.login_fail_network_exception)

            99999 -> showToast(R.string.login_fail_server_exception) // 登录错误
            else -> showToast(R.string.login_fail, errCode)
        }

        // 登录错误，转入登录界面
        ARouter.getInstance()
                .build("/account/login")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(this)
    }

    override fun onLoginSuccess() {
        showToast(R.string.login_success) // 登录成功，进入主页


        // finishAll runs before the home route is opened with FLAG_ACTIVITY_CLEAR_TOP.
        ActivityStack.getInstance().finishAll()
        ARouter.getInstance()
                .build("/main/home/tab")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(this)
    }

    /**
     * Used for the guest upgrade path: RESULT_OK is set before finish() so the calling activity
     * receives it.
     */
    override fun onFormalizeSuccess() {
        showToast(R.string.upgraded_success)
        setResult(Activity.RESULT_OK)

        finish()
    }
}
