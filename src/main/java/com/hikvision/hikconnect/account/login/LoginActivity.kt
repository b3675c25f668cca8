/*
 * Shows the account login screen, collects an account and password in one of two modes, and hands
 * them to LoginPresenter, which reports back through showLoginError or onLoginSuccess. In
 * loginMode 1 a "+code" prefix is shown and the phone keyboard is used; in loginMode 2 the account
 * is plain text. onCreate reads launch extras and stored user info to prefill the fields, wires
 * the buttons, and calls updateInputMode to lay out the account field for the current mode. Error
 * codes from the presenter lead to toasts, dialogs or other pages. Results from started pages and
 * EventBus area and guest events update the area name, phone code and guest buttons.
 */
package com.hikvision.hikconnect.account.login

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.account.terminalbind.TerminalListActivity
import com.hikvision.hikconnect.account.terminalbind.TerminalValidateCodeGetActivity
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService
import com.hikvision.hikconnect.sdk.cloud.CloudStateHelper
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.constant.Config
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.eventbus.AreaChangeEvent
import com.hikvision.hikconnect.sdk.eventbus.GuestEvent
import com.hikvision.hikconnect.sdk.eventbus.LoginEvent
import com.hikvision.hikconnect.sdk.login.LoginStateHelper
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.main.AreaDomainManager
import com.hikvision.hikconnect.sdk.main.TerminalBindManager
import com.hikvision.hikconnect.sdk.pre.http.bean.account.TerminalBIndOverMaxResp
import com.hikvision.hikconnect.sdk.pre.http.bean.account.TerminalBindUserInfoResp
import com.hikvision.hikconnect.sdk.pre.http.bean.user.LoginRespV3
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindUserInfo
import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.BottomLineTextView
import com.hikvision.hikconnect.sdk.widget.CommonEditText
import com.hikvision.hikconnect.sdk.widget.MMAlert
import com.hikvision.hikconnect.sdk.widget.UserTransferringDialog
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 登录页面
 */
@Route(path = "/account/login")
class LoginActivity : BaseActivity(), LoginContract.View {

    /**
     * Filled by ARouter.inject in onCreate; reading either field before that call throws
     * UninitializedPropertyAccessException.
     */
    @Autowired
    lateinit var accountRouterService: IAccountRouterService
    @Autowired
    lateinit var activityUtilsService: ActivityUtilsService

    private var showQuickAdd = false
    /**
     * Defaults to true when the extra is absent; guest login is shown only when this is true and
     * the login start state is 4.
     */
    private var showGuestLogin = false
    /**
     * Comma-separated text from the launch extras; onLoginSuccess tries to parse its first entry
     * as an integer.
     */
    private var notificationExt: String? = null
    private var notificationMessage: String? = null
    /**
     * When true, onCreate fills the password field from the stored user info instead of clearing
     * it.
     */
    private var autoFillPassword = false
    /**
     * 登录成功后是否直接关闭页面并返回结果
     */
    private var closeSelf = false

    /**
     * Per-mode drafts of the account text. Switching mode saves the field into the draft of the
     * mode being left and restores the other draft. For example, typing a phone number, switching
     * to email and switching back brings the number back.
     */
    private var mailAccount = ""
    private var phoneAccount = ""

    /**
     * Log tag used by the LogUtil calls in showLoginError.
     */
    private val tag = "LoginActivity"
    /**
     * 1 is phone mode and 2 is email mode. onCreate overwrites this from the stored loginmode,
     * using 2 for any stored value other than 1.
     */
    private var loginMode = 2
    private val localInfo = LocalInfo.getInstance()

    /**
     * 指定跳转到关注页面的位置，-1为不执行任何动作
     */
    private var attentionPage = -1

    /**
     * Built on first use, which happens only from click handlers and login(). This activity is the
     * view that receives the presenter's callbacks.
     */
    private val loginPresenter: LoginPresenter by lazy {
        LoginPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is requested before super.onCreate and before the layout is set.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_page)
        // Must run before any click handler touches accountRouterService or activityUtilsService.
        ARouter.getInstance().inject(this)
        // Receives GuestEvent and AreaChangeEvent on the main thread; the matching unregister is
        // in onDestroy.
        EventBus.getDefault().register(this)
        val extras = intent.extras
        if (extras != null) {
            notificationExt = extras.getString("NOTIFICATION_EXT")
            notificationMessage = extras.getString("NOTIFICATION_MESSAGE")
        }
        // Defaults when an extra is missing: guest login shown, quick add shown, close-self off,
        // attention page -1.
        showGuestLogin = intent.getBooleanExtra("com.hikvision.hikconnect.EXTRA_SHOW_GUEST", true)
        showQuickAdd = intent.getBooleanExtra("com.hikvision.hikconnect.EXTRA_SHOW_QUICK_ADD", true)
        closeSelf = intent.getBooleanExtra("com.hikvision.hikconnect.EXTRA_COLSE_SELF", false)
        attentionPage = intent.getIntExtra("com.hikvision.hikconnect.EXTRA_ATTENTION_PAGE", -1)
        autoFillPassword = intent.getBooleanExtra("com.hikvision.hikconnect.EXTRA_AUTO_FILL_PASSWORD", false)
        // Runs after the guest extra is read, because visibility depends on showGuestLogin.
        updateGuestLoginVisibility()
        Platform.isDebugBuild()
        findViewById<View>(R.id.account_text).requestFocus()
        val userInfo = AccountManager.getOrCreateUserInfo()
        // A stored phone-mode login restores its phone code, so stored logintc "12" shows "+12".
        // An empty or null stored code shows "+0".
        if (userInfo.loginmode == 1) {
            loginMode = 1
            findViewById<TextView>(R.id.phone_code).text =
                "+" + if (userInfo.logintc.isNullOrEmpty()) {
                    "0"
                } else {
                    userInfo.logintc
                }
        } else {
            loginMode = 2
        }
        var userName: String
        var password: String?
        if (!TextUtils.isEmpty(userInfo.loginaccount)) {
            userName = userInfo.loginaccount
            (findViewById<View>(R.id.account_text) as CommonEditText).setText(userName)
            (findViewById<View>(R.id.account_text) as CommonEditText).setSelection(userName.length)
        } else {
            (findViewById<View>(R.id.account_text) as CommonEditText).setText("")
        }
        // Autofill uses the stored password, or empty text when it is null. Without autofill the
        // password is cleared, and focus moves to it only if an account was prefilled.
        if (autoFillPassword) {
            password = if (userInfo.password == null) {
                ""
            } else {
                userInfo.password
            }
            (findViewById<View>(R.id.password_text) as CommonEditText).setText(password)
            (findViewById<View>(R.id.password_text) as CommonEditText).setSelection(password!!.length)
        } else {
            (findViewById<View>(R.id.password_text) as CommonEditText).setText("")
            if (!TextUtils.isEmpty(userInfo.loginaccount)) {
                (findViewById<View>(R.id.password_text) as CommonEditText).focusAndSelectEnd()
            }
        }

        // With no stored rf session id, the password kept in LocalInfo is restored. This happens
        // only when both the space-free account text and that password are non-empty. It runs
        // after the autofill branch, so it overrides it.
        if (TextUtils.isEmpty(AccountManager.getRfSessionId())) {
            userName = (findViewById<View>(R.id.account_text) as CommonEditText).text.toString()
                .replace(" ".toRegex(), "")

            password = LocalInfo.getPwd()

            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                (findViewById<View>(R.id.password_text) as CommonEditText).setText(password)
                (findViewById<View>(R.id.password_text) as CommonEditText)
                    .setSelection(password.length)
            }
        }

        Platform.isDebugBuild()
        // Both download views are hidden here, but their click listeners are still attached
        // further down.
        findViewById<View>(R.id.download_HC).visibility = View.GONE
        findViewById<View>(R.id.download_HC_help).visibility = View.GONE

        // Applies the restored loginMode to the layout before either mode icon can change it.
        updateInputMode()
        // If the activity utils service reports the app is not in the foreground, full screen is
        // set on this activity before it finishes.
        findViewById<View>(R.id.close_button).setOnClickListener {
            Platform.isDebugBuild()
            if (!activityUtilsService.isForeground()) {
                activityUtilsService.setFullScreen(this@LoginActivity, true)
            }
            finish()
        }
        // Saves the current text as the email draft, restores the phone draft and clears the
        // password, so a password never carries across a mode switch.
        findViewById<View>(R.id.phone_mode_icon).setOnClickListener {
            this@LoginActivity.mailAccount =
                (findViewById<View>(R.id.account_text) as CommonEditText).text.toString()
            this@LoginActivity.loginMode = 1
            (findViewById<View>(R.id.account_text) as CommonEditText).setText(this@LoginActivity.phoneAccount)
            (findViewById<View>(R.id.account_text) as CommonEditText).setSelection(this@LoginActivity.phoneAccount.length)
            (findViewById<View>(R.id.password_text) as CommonEditText).setText("")
            updateInputMode()
        }
        findViewById<View>(R.id.mail_mode_icon).setOnClickListener {
            this@LoginActivity.phoneAccount =
                (findViewById<View>(R.id.account_text) as CommonEditText).text.toString()
            this@LoginActivity.loginMode = 2
            (findViewById<View>(R.id.account_text) as CommonEditText).setText(this@LoginActivity.mailAccount)
            (findViewById<View>(R.id.account_text) as CommonEditText).setSelection(this@LoginActivity.mailAccount.length)
            (findViewById<View>(R.id.password_text) as CommonEditText).setText("")
            updateInputMode()
        }
        // Opens account verification with request code 101 and no prefilled values.
        findViewById<View>(R.id.register).setOnClickListener {
            accountRouterService.openAccountVerify(
                this@LoginActivity,
                null,
                null,
                false,
                false,
                101
            )
        }
        // Tapping the phone code or the area name opens an account page for the current area id.
        findViewById<View>(R.id.phone_code).setOnClickListener {
            accountRouterService.openRegisterPage(
                this@LoginActivity,
                AreaDomainManager.getAreaId()
            )
        }
        findViewById<View>(R.id.area_name).setOnClickListener {
            accountRouterService.openAccountPageForResult(
                this@LoginActivity,
                false,
                AreaDomainManager.getAreaId()
            )
        }
        // Opens the guest-login help page from the default server address in the web route, with
        // back navigation allowed and empty post data.
        findViewById<View>(R.id.guest_login_help).setOnClickListener {
            val postcard =
                ARouter.getInstance().build("/main/common/web")
            postcard.withString(
                "url", LocalInfo.getDefaultServerAddress()
                        + "/views/terms/devicehelp/touristLogin.html"
            )
                .withBoolean("cangoBack", true)
                .withString("postData", "").navigation()
        }

        // Menu position 0 starts forgot-password with type 2, which uses the email draft. Position
        // 1 uses type 1 and the phone draft. See startForgetPassword.
        findViewById<View>(R.id.forget_password).setOnClickListener {
            MMAlert.showMenuDialog(this@LoginActivity,
                resources.getStringArray(R.array.forget_pwd_array),
                object : MMAlert.OnAlertSelectId {
                    override fun onAlertSelected(position: Int) {
                        when (position) {
                            0 -> startForgetPassword(
                                this@LoginActivity,
                                2
                            )
                            1 -> startForgetPassword(
                                this@LoginActivity,
                                1
                            )
                        }
                    }
                })
        }
        // Validation may stop before login(); see validateAndLogin.
        findViewById<View>(R.id.login_button).setOnClickListener {
            validateAndLogin(this@LoginActivity)
        }
        findViewById<View>(R.id.guest_login).setOnClickListener {
            loginPresenter.loginWithGuest()
        }
        findViewById<View>(R.id.download_HC).setOnClickListener {
            HCDownloadQRDialog().show(supportFragmentManager, "")
        }
        (findViewById<View>(R.id.logo) as ImageView).run {
            if (CommonVariables.showCompanyLogo.get()!!) {
                val logoPath = "/logo/logo.png"
                val localInfo = LocalInfo.getInstance()
                val file = File(localInfo.appDirectory, logoPath)
                if (file.exists()) {
                    Glide.with(this@LoginActivity as FragmentActivity)
                        .load(file).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(this)
                }
            }
        }
        findViewById<BottomLineTextView>(R.id.download_HC).setOnClickListener {
            HCDownloadQRDialog().show(supportFragmentManager, "")
        }
    }

    /**
     * Refreshes the area label, falling back to the select_area text when the name is empty. It
     * then reconfigures the account field for loginMode: it enables only the other mode's icon,
     * shows or hides the phone code, and sets constraints, keyboard type and hint. Finally it
     * focuses the field and requests the soft keyboard.
     */
    private fun updateInputMode() {
        var areaName = AreaDomainManager.getAreaName2()
        if (TextUtils.isEmpty(areaName)) {
            areaName = getString(R.string.select_area)
        }
        (findViewById<View>(R.id.area_name) as TextView).text = areaName
        // The same params object is mutated in both branches and then set back on the field, so
        // the new constraints take effect.
        val layoutParams = (findViewById<View>(R.id.account_text) as CommonEditText).layoutParams as ConstraintLayout.LayoutParams
        if (loginMode == 1) {
            findViewById<View>(R.id.phone_mode_icon).isEnabled = false
            findViewById<View>(R.id.mail_mode_icon).isEnabled = true
            findViewById<View>(R.id.phone_code).visibility = View.VISIBLE
            // Phone mode places the account field after the phone code view with a 10dp margin;
            // email mode (startToEnd=-1, startToStart=0) places it at the parent start with a 30dp margin.
            layoutParams.startToEnd = R.id.phone_code
            layoutParams.startToStart = -1
            layoutParams.setMarginStart(Utils.dpToPx(this, 10f))
            (findViewById<View>(R.id.account_text) as CommonEditText).layoutParams = layoutParams
            // Phone code priority: the stored user's logintc, then the area's telephone code, then
            // "+0". For example, empty logintc and area code "44" show "+44".
            val telephonCode = AccountManager.getOrCreateUserInfo().logintc
            if (!TextUtils.isEmpty(telephonCode)) {
                (findViewById<View>(R.id.phone_code) as TextView).text = "+$telephonCode"
            } else if (AreaDomainManager.getTelephoneCode().isNullOrEmpty()) {
                (findViewById<View>(R.id.phone_code) as TextView).text = "+0"
            } else {
                (findViewById<View>(R.id.phone_code) as TextView).text =
                    "+" + AreaDomainManager.getTelephoneCode()
            }
            (findViewById<View>(R.id.account_text) as CommonEditText).setInputType(
                InputType.TYPE_CLASS_PHONE
            )
            (findViewById<View>(R.id.account_text) as CommonEditText).setHint(R.string.login_user_name_et_hint)
            findViewById<View>(R.id.account_text).requestFocus()
            Platform.isDebugBuild()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                findViewById<View>(R.id.account_text),
                0
            )
        } else {
            findViewById<View>(R.id.phone_mode_icon).isEnabled = true
            findViewById<View>(R.id.mail_mode_icon).isEnabled = false
            findViewById<View>(R.id.phone_code).visibility = View.GONE
            layoutParams.startToEnd = -1
            layoutParams.startToStart = 0
            layoutParams.setMarginStart(Utils.dpToPx(this, 30f))
            (findViewById<View>(R.id.account_text) as CommonEditText).layoutParams = layoutParams
            (findViewById<View>(R.id.account_text) as CommonEditText).setInputType(
                InputType.TYPE_CLASS_TEXT
            )
            (findViewById<View>(R.id.account_text) as CommonEditText).setHint(R.string.login_type_name_hint)
            findViewById<View>(R.id.account_text).requestFocus()
            Platform.isDebugBuild()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                findViewById<View>(R.id.account_text),
                0
            )
        }
    }

    /**
     * Guest login and its help link are visible only when the start state is 4 and the launch
     * allowed guest login; any other state hides both.
     */
    private fun updateGuestLoginVisibility() {
        if (LoginStateHelper.getStartState() == 4) {
            Platform.isDebugBuild()
            findViewById<View>(R.id.guest_login).visibility = if (showGuestLogin) View.VISIBLE else View.GONE
            findViewById<View>(R.id.guest_login_help).visibility = if (showGuestLogin) View.VISIBLE else View.GONE
        } else {
            findViewById<View>(R.id.guest_login).visibility = View.GONE
            findViewById<View>(R.id.guest_login_help).visibility = View.GONE
        }
    }

    /**
     * Re-evaluates guest visibility whenever a GuestEvent is posted, so a new start state reaches
     * the buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(guestEvent: GuestEvent) {
        updateGuestLoginVisibility()
    }

    /**
     * Reads the fields at call time. In phone mode the leading "+" is dropped from the phone code,
     * so "+44" is sent as "44". Email mode passes null instead. Spaces are removed from the
     * account and the password is trimmed. Every assignment of the phone code in this class adds
     * the "+" prefix, which this slice relies on.
     */
    private fun login() {
        if (loginMode == 1) {
            val phoneCode = (findViewById<View>(R.id.phone_code) as TextView).text
            loginPresenter.login(
                phoneCode.subSequence(1, phoneCode.length).toString(),
                (findViewById<View>(R.id.account_text) as CommonEditText).text.toString()
                    .replace(" ".toRegex(), ""),
                (findViewById<View>(R.id.password_text) as CommonEditText).text.toString().trim())
        } else {
            loginPresenter.login(
                null, (findViewById<View>(R.id.account_text) as CommonEditText).text.toString()
                    .replace(" ".toRegex(), ""),
                (findViewById<View>(R.id.password_text) as CommonEditText).text.toString().trim()
            )
        }
    }

    /**
     * Dismisses the wait dialog first. Each known code then gets a toast with a field refocus, a
     * dialog, or another page. Any other code shows a generic failure toast with the code and is
     * logged.
     */
    override fun showLoginError(errorCode: Int, exception: YSNetSDKException) {
        dismissWaitDialog()
        when (errorCode) {
            // When the user-transferring dialog completes, login() retries with whatever the
            // fields hold at that moment.
            89978 -> {
                dismissWaitDialog()
                UserTransferringDialog.show(this@LoginActivity,
                    object : UserTransferringDialog.OnTransferringCallback {
                        override fun onFailure() {
                            showToast(R.string.user_transferring_error)
                        }

                        override fun onComplete() {
                            login()
                        }
                    })
            }
            // The 1010xx codes here each show their own toast and refocus one field. The account
            // field is used for 101013, 101073, 101016 and 101072, and the password field for
            // 101014.
            101013, 101073 -> {
                showToast(R.string.accurate_country_hint)
                (findViewById<View>(R.id.account_text) as CommonEditText).focusAndSelectEnd()
            }
            101014 -> {
                showToast(R.string.login_password_error)
                (findViewById<View>(R.id.password_text) as CommonEditText).focusAndSelectEnd()
            }
            101016 -> {
                showToast(R.string.login_fail_user_freeze)
                (findViewById<View>(R.id.account_text) as CommonEditText).focusAndSelectEnd()
            }
            101072 -> {
                showToast(R.string.account_no_exit_hint)
                (findViewById<View>(R.id.account_text) as CommonEditText).focusAndSelectEnd()
            }
            99999 -> showToast(R.string.login_fail_server_exception)
            // Opens the bind-phone page with the phone code without "+" (null in email mode), the
            // account without spaces and the untrimmed password. It then clears the saved password
            // and closes this screen with a fade transition.
            89979 -> {
                dismissWaitDialog()
                val phoneCode =
                    if (loginMode == 1) (findViewById<View>(R.id.phone_code) as TextView).text.toString() else null
                accountRouterService.openBindPhonePage(
                    this@LoginActivity,
                    phoneCode?.substring(1),
                    (findViewById<View>(R.id.account_text) as CommonEditText).text.toString()
                        .replace(" ".toRegex(), ""),
                    (findViewById<View>(R.id.password_text) as CommonEditText).text.toString()
                )
                LocalInfo.setPwd("")
                overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade)
                finish()
            }
            // Opens the bind-email page. Unlike the bind-phone case, the account keeps its spaces,
            // this screen stays open and closeSelf is passed along.
            101015 -> {
                var phoneCode: String? = null
                if (loginMode == 1) {
                    val code = (findViewById<View>(R.id.phone_code) as TextView).text
                    phoneCode = code.subSequence(1, code.length).toString()
                }
                accountRouterService.openBindEmailPage(
                    this@LoginActivity,
                    phoneCode,
                    (findViewById<View>(R.id.account_text) as CommonEditText).text.toString(),
                    (findViewById<View>(R.id.password_text) as CommonEditText).text.toString(),
                    closeSelf
                )
            }
            // The !! throws if the exception carries no object. The parsed response (a LoginRespV3,
            // re-read as the over-max body) is stored in TerminalBindManager before the terminal
            // list opens, with launch source 4.
            101069 -> {
                val terminalBindUserInfo = if (exception.getObject() != null) Gson().fromJson(
                    Gson().toJson(exception.getObject()),
                    TerminalBIndOverMaxResp::class.java
                ) else null
                LogUtil.printDebug(tag, "terminalBIndOverMaxResp" + terminalBindUserInfo!!)
                AlertDialog.Builder(this@LoginActivity)
                    .setMessage(R.string.terminal_manage_dialog_delete_over_max_hint)
                    .setPositiveButton(R.string.hc_public_confirm) { _, _ ->
                        TerminalBindManager.getInstance()
                            .setLaunchFrom(4)
                        TerminalBindManager.getInstance()
                            .setOverMaxResp(terminalBindUserInfo)
                        intent2activity(TerminalListActivity::class.java)
                    }
                    .setNegativeButton(R.string.hc_public_cancel) { _, _ -> }
                    .create().show()
            }
            // Handling of this code is left to the account router service.
            101102 -> accountRouterService.handleLoginError(this@LoginActivity)
            // The exception object may be a JSON string, which is parsed as
            // TerminalBindUserInfoResp to get its contact. It may also be a LoginRespV3, whose
            // contact's fuzzyContact and type are copied. Any other or missing object leaves the
            // info null, and only a toast with the error code is shown.
            106002 -> {
                var terminalBindUserInfo: TerminalBindUserInfo? = null
                if (exception.getObject() != null) {
                    if (exception.getObject() is String) {
                        val resp = Gson().fromJson(
                            exception.getObject().toString(),
                            TerminalBindUserInfoResp::class.java)
                        terminalBindUserInfo = resp.contact
                    } else if (exception.getObject() is LoginRespV3) {
                        terminalBindUserInfo = TerminalBindUserInfo()
                        val contact = (exception.getObject() as LoginRespV3?)!!.contact
                        terminalBindUserInfo.fuzzyContact = contact.fuzzyContact
                        terminalBindUserInfo.type = contact.type
                    }
                }
                if (terminalBindUserInfo == null) {
                    Utils.showLongToast(this@LoginActivity,
                        "error " + exception.getErrorCode().toString())
                } else {
                    val userInfo = terminalBindUserInfo
                    // On confirm, launch source 1, the contact type and the fuzzy contact are
                    // stored in TerminalBindManager before the validate-code page starts. The
                    // intent itself carries only the validate_is_bind flag.
                    AlertDialog.Builder(this@LoginActivity)
                        .setMessage(R.string.terminal_validate_dialog_confirm)
                        .setPositiveButton(R.string.terminal_manage_dialog_positive_text) { _, _ ->
                            TerminalBindManager.getInstance().setLaunchFrom(1)
                            TerminalBindManager.getInstance().setContactType(userInfo.type)
                            TerminalBindManager.getInstance().setFuzzyContact(userInfo.fuzzyContact)
                            val intent = Intent(this@LoginActivity,
                                TerminalValidateCodeGetActivity::class.java)
                            intent.putExtra("validate_is_bind", true)
                            startActivity(intent)
                        }
                        .setNegativeButton(R.string.hc_public_cancel) { _, _ -> }
                        .create().show()
                }
            }
            // Both codes share the network-failure toast that validateAndLogin also uses.
            99991, 99995 -> showToast(R.string.login_fail_network_exception)
            else -> {
                // The generic failure text is formatted with the numeric code.
                showToast(R.string.login_fail, errorCode)
                LogUtil.printError(tag, "default, errCode:$errorCode")
            }
        }

    }

    /**
     * Refreshes cloud state, and the company logo if enabled. It then either switches to full
     * screen when closeSelf is false, or returns RESULT_OK to the caller. An attention page of 0
     * or more is posted as a LoginEvent before the activity finishes.
     */
    override fun onLoginSuccess() {
        CloudStateHelper.refreshState()
        if (Config.COMPANY_LOGO_ENABLED) {
            reLoadCompanyLogo()
        }
        // Trailing empty entries are dropped before parsing. For example, "12,abc," gives ["12",
        // "abc"] and "12" is parsed. A non-numeric first entry only prints a stack trace.
        if (notificationExt != null && notificationExt != "") {
            val pushData = notificationExt!!.split(",".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            if (pushData.isNotEmpty())
                run {
                    try {
                        Integer.parseInt(pushData[0])
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
        }
        if (!closeSelf) {
            Platform.isDebugBuild()
            activityUtilsService.setFullScreen(this, true)
        } else {
            setResult(Activity.RESULT_OK)
            finish()
        }
        if (attentionPage >= 0) {
            EventBus.getDefault().post(LoginEvent(attentionPage))
        }
        finish()
    }

    /**
     * Hides the keyboard when no view consumed the touch, such as a tap on empty background. The
     * event is always reported as handled.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!super.dispatchTouchEvent(ev)) {
            hideInputMethod()
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result dismisses the wait dialog, whatever its request code.
        dismissWaitDialog()
        // A 4098 result with an area item sets only the phone code. It refocuses the account field
        // and shows the keyboard 300 ms later. Missing data, a missing item or a null telephone
        // code leaves the screen unchanged.
        if (requestCode == 4098 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            val areaItem = data.getSerializableExtra("key_current_areaitem") as AreaItem?
            if (areaItem == null || areaItem.telephoneCode == null) {
                return
            } else {
                (findViewById<View>(R.id.phone_code) as TextView).text =
                    "+" + areaItem.telephoneCode
                (findViewById<View>(R.id.account_text) as CommonEditText).requestFocus()
                Handler().postDelayed({
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                        findViewById<View>(R.id.account_text), 0
                    )
                }, 300)
            }
        } else if (requestCode == 4100 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            // A 4100 result updates both the area name and the phone code from the item, under the
            // same null checks as 4098.
            val areaItem = data.getSerializableExtra("key_current_areaitem") as AreaItem?
            if (areaItem == null || areaItem.telephoneCode == null) {
                return
            } else {
                (findViewById<View>(R.id.area_name) as TextView).text = areaItem.name
                (findViewById<View>(R.id.phone_code) as TextView).text =
                    "+" + areaItem.telephoneCode
            }
        } else if (requestCode == 4101 && resultCode == Activity.RESULT_OK) {
            // A 4101 result with data retries login() with the current field contents.
            if (data == null) {
                return
            }
            login()
        } else if (requestCode == 4112 && resultCode == Activity.RESULT_OK) {
            // A 4112 result passes RESULT_OK on to this activity's caller and closes it.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Applies an area change from the event bus; the region gets the same "+" prefix as every
     * other phone code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: AreaChangeEvent) {
        (findViewById<View>(R.id.area_name) as TextView).text = event.areaName
        (findViewById<View>(R.id.phone_code) as TextView).text = "+" + event.areaRegion
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this)
    }

    companion object {

        /**
         * Focuses the field and collapses any selection to its end, so the cursor stays where the
         * selection ended.
         */
        private fun EditText.focusAndSelectEnd() {
            requestFocus()
            setSelection(selectionEnd)
        }

        /**
         * Saves the field into the active mode's draft: spaces are removed in phone mode and text
         * is trimmed in email mode. It then opens the page with the email draft for type 2 or the
         * phone draft for type 1. For example, choosing type 1 while in email mode passes the last
         * phone draft, not the typed email. If the router returns no service, nothing opens.
         */
        private fun startForgetPassword(activity: LoginActivity, type: Int) {
            val accountRouterService = ARouter.getInstance().navigation(
                IAccountRouterService::class.java)
            if (activity.loginMode == 1) {
                activity.phoneAccount =
                    (activity.findViewById<View>(R.id.account_text) as CommonEditText)
                        .text.toString().replace(" ".toRegex(), "")
            }
            if (activity.loginMode == 2) {
                activity.mailAccount =
                    (activity.findViewById<View>(R.id.account_text) as CommonEditText)
                        .text.toString().trim()
            }
            accountRouterService?.openLoginPageWithMessage(activity, type,
                when (type) {
                    2 -> activity.mailAccount
                    1 -> activity.phoneAccount
                    else -> null
                }
            )
        }

        /**
         * Checks in order: the account is non-empty after removing spaces, the untrimmed password
         * is non-empty, and the network is available. The first failure shows a toast, refocuses
         * the field where one applies, and returns before login(). For example, an account made
         * only of spaces fails the first check.
         */
        private fun validateAndLogin(activity: LoginActivity) {
            if (TextUtils.isEmpty(
                    (activity.findViewById<View>(R.id.account_text)
                            as CommonEditText).text.toString().replace(" ".toRegex(), "")
                )
            ) {
                Utils.showLongToastRes(activity, R.string.login_user_name_is_null)
                (activity.findViewById<View>(R.id.account_text) as CommonEditText).focusAndSelectEnd()
                return
            }
            if (TextUtils.isEmpty(
                    (activity.findViewById<View>(R.id.password_text) as CommonEditText)
                        .text.toString())) {
                Utils.showLongToastRes(activity, R.string.login_password_is_null)
                (activity.findViewById<View>(R.id.password_text) as CommonEditText).focusAndSelectEnd()
                return
            }
            if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
                Utils.showLongToastRes(activity, R.string.login_fail_network_exception)
                return
            }
            activity.login()
        }
    }
}
