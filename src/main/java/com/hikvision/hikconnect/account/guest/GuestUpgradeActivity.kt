/*
 * Runs the screen that upgrades a guest account using either a phone number or an email address,
 * sending requests through GuestUpgradePresenter and handling its replies in the
 * GuestUpgradeContract.View callbacks. The user first asks for a verification code
 * (requestCheckCode), which starts a 60-second countdown on success, then submits the contact,
 * code and password (formalizeAccount). State is shared across handlers: isPhoneType picks which
 * inputs count, isCountingDown locks the code button, and areaItem supplies the dialling code.
 * areaItem is filled in asynchronously, from the area list at startup or from the area picker's
 * result, and must be set before any phone-mode request reads it.
 */
package com.hikvision.hikconnect.account.guest

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService
import com.hikvision.hikconnect.sdk.main.AreaDomainManager
import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem
import com.hikvision.hikconnect.sdk.util.AreaItemByIdFunction
import com.hikvision.hikconnect.sdk.util.AreaUtils
import com.hikvision.hikconnect.sdk.util.ValidateUtil
import com.hikvision.hikconnect.sdk.widget.BottomLineTextView
import com.hikvision.hikconnect.sdk.widget.MultiEditTextLayout
import com.hikvision.hikconnect.sdk.widget.TitleBar

import io.reactivex.observers.DefaultObserver

import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * <p>
 * 游客升级页
 */
class GuestUpgradeActivity : BaseActivity(), TextWatcher, GuestUpgradeContract.View {

    /**
     * Built on first access with this activity as its view, so presenter replies come back into
     * the on…Success/on…Error methods below.
     */
    private val presenter: GuestUpgradePresenter by lazy {
        GuestUpgradePresenter(this)
    }

    /**
     * Filled in by ARouter.getInstance().inject(this) in onCreate, so it must not be read before
     * that call.
     */
    @Autowired
    lateinit var accountRouterService: IAccountRouterService

    /**
     * 获取验证码倒计时轮询的定时任务是否执行
     */
    private var isCountingDown = false

    /**
     * lateinit, set only in the area list's onNext or in onActivityResult; if neither has run,
     * reading telephoneCode in the click handlers throws UninitializedPropertyAccessException.
     */
    private lateinit var areaItem: AreaItem

    /**
     * true 为手机升级， false为邮箱升级
     */
    private var isPhoneType: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.guest_upgrade_activity)
        ARouter.getInstance().inject(this)
        // Loads the area list, maps it to the entry matching the current area id, and shows it as
        // "name(+code)"; for example, name X with code 44 gives "X(+44)". Errors and completion
        // are ignored, so on failure the label keeps its layout text.
        AreaUtils.getAreaListObservable(this)
                .map(AreaItemByIdFunction(AreaDomainManager.getAreaId()))
                .subscribe(object : DefaultObserver<AreaItem>() {
                    public override fun onNext(t: AreaItem) {
                        this@GuestUpgradeActivity.areaItem = t
                        this@GuestUpgradeActivity.findViewById<TextView>(R.id.area_code_tv).text = "${areaItem.name}(+${areaItem.telephoneCode})"
                    }

                    public override fun onComplete() {

                    }

                    public override fun onError(e: Throwable) {

                    }
                })

        findViewById<TitleBar>(R.id.title_bar).addBackButton()
        // Applies the default phone mode once so visibility, switch label and button states are
        // consistent before any input arrives.
        updateAccountType(isPhoneType)

        // 点击验证码
        findViewById<BottomLineTextView>(R.id.get_ver_code_btn).setOnClickListener {
            if (isPhoneType) {
                val phoneNumber = findViewById<EditText>(R.id.phone_et).text.toString()
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // The dialling code and local number are joined with no separator; for
                    // example, code "44" and number "7000" are sent as "447000". Email mode sends
                    // the address as typed.
                    presenter.requestCheckCode(areaItem.telephoneCode + phoneNumber)
                } else {
                    showToast(R.string.register_phone_number_is_null)
                }
            } else {
                val emailAddress = findViewById<EditText>(R.id.email_et).text.toString()
                if (!TextUtils.isEmpty(emailAddress)) {
                    presenter.requestCheckCode(emailAddress)
                } else {
                    showToast(R.string.register_email_is_null)
                }
            }
        }

        // 点击切换使用手机升级或者使用邮箱升级
        findViewById<BottomLineTextView>(R.id.switch_type_btn).setOnClickListener {
            // Flips between phone and email mode; the values typed into the hidden field are kept
            // and are still read by submitUpgrade.
            updateAccountType(!isPhoneType)
        }

        // 点击区域码的国家选择
        findViewById<TextView>(R.id.area_code_tv).setOnClickListener {
            AreaDomainManager.getAreaId()
            // openRegisterPage opens the area selection under request 4098, which onActivityResult
            // expects back with the chosen area.
            accountRouterService.openRegisterPage(this, null)
        }

        // 点击完成升级
        findViewById<Button>(R.id.complete_btn).setOnClickListener {
            submitUpgrade()
        }
        // All four inputs share this activity as watcher, so any edit re-runs updateButtonState
        // through afterTextChanged.
        findViewById<MultiEditTextLayout>(R.id.phone_et_layout).setTextWatcher(this)
        findViewById<MultiEditTextLayout>(R.id.email_et_layout).setTextWatcher(this)
        findViewById<MultiEditTextLayout>(R.id.ver_code_et_layout).setTextWatcher(this)
        findViewById<MultiEditTextLayout>(R.id.password_et_layout).setTextWatcher(this)
    }

    /**
     * 更新账号类型
     * @param isPhoneType true 为转为手机升级
     */
    private fun updateAccountType(isPhoneType: Boolean) {
        // Stores the mode first because updateButtonState reads the field, not the parameter.
        this.isPhoneType = isPhoneType
        if (this.isPhoneType) {
            // Moves focus to the field being shown when the field about to be hidden has it, so
            // focus never stays on a GONE view.
            if (findViewById<EditText>(R.id.email_et).isFocused) {
                findViewById<EditText>(R.id.phone_et).requestFocus()
                findViewById<LinearLayout>(R.id.phone_layout).requestLayout()
            }
            findViewById<LinearLayout>(R.id.phone_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.email_layout).visibility = View.GONE
            findViewById<BottomLineTextView>(R.id.switch_type_btn).text = getString(R.string.guest_use_email)
        } else {
            if (findViewById<EditText>(R.id.phone_et).isFocused) {
                findViewById<EditText>(R.id.email_et).requestFocus()
                findViewById<LinearLayout>(R.id.email_layout).requestLayout()
            }
            findViewById<LinearLayout>(R.id.phone_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.email_layout).visibility = View.VISIBLE
            findViewById<BottomLineTextView>(R.id.switch_type_btn).text = getString(R.string.guest_use_phone)
        }
        // Re-evaluates buttons because the required contact field just changed.
        updateButtonState()
    }

    /**
     * 设置"完成"按钮，"getVerCode"按钮的可点击状态
     */
    private fun updateButtonState() {
        val phoneNumber = findViewById<EditText>(R.id.phone_et).text.toString()
        val emailAddress = findViewById<EditText>(R.id.email_et).text.toString()
        val verificationCode = findViewById<EditText>(R.id.ver_code_et).text.toString()
        val password = findViewById<EditText>(R.id.password_et).text.toString()
        if (isPhoneType) {
            // Done is enabled only when the current mode's contact, the code and the password are
            // all non-empty; the other mode's field is ignored.
            findViewById<Button>(R.id.complete_btn).isEnabled = !TextUtils.isEmpty(phoneNumber) && (!TextUtils.isEmpty(verificationCode) && !TextUtils.isEmpty(password))
        } else {
            findViewById<Button>(R.id.complete_btn).isEnabled = !TextUtils.isEmpty(emailAddress) && (!TextUtils.isEmpty(verificationCode) && !TextUtils.isEmpty(password))
        }
        // While a countdown runs, the code button stays disabled whatever is typed; otherwise it
        // follows whether the current contact field is non-empty.
        if (isCountingDown) {
            findViewById<BottomLineTextView>(R.id.get_ver_code_btn).isEnabled = false
            findViewById<BottomLineTextView>(R.id.get_ver_code_btn).setUnderLineEnable(false)
        } else {
            if (isPhoneType) {
                findViewById<BottomLineTextView>(R.id.get_ver_code_btn).isEnabled = !TextUtils.isEmpty(phoneNumber)
                findViewById<BottomLineTextView>(R.id.get_ver_code_btn).setUnderLineEnable(!TextUtils.isEmpty(phoneNumber))
            } else {
                findViewById<BottomLineTextView>(R.id.get_ver_code_btn).isEnabled = !TextUtils.isEmpty(emailAddress)
                findViewById<BottomLineTextView>(R.id.get_ver_code_btn).setUnderLineEnable(!TextUtils.isEmpty(emailAddress))
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Only this callback is used; the two above are required by TextWatcher and left empty.
     */
    override fun afterTextChanged(s: Editable?) {
        updateButtonState()
    }

    override fun onCheckCodeError(error: Int) {
        // Maps presenter error codes to messages, choosing phone or email wording by mode where
        // both exist. Branches that call updateAccountType(isPhoneType) keep the same mode but
        // refresh focus, visibility and button states; codes not listed show the generic failure
        // message with the code passed along.
        when (error) {
            101006, 101026 -> {
                if (isPhoneType) {
                    showToast(R.string.register_phone_used)
                } else {
                    showToast(R.string.register_email_used)
                }
                updateAccountType(isPhoneType)
            }
            101008 -> {
                if (isPhoneType) {
                    showToast(R.string.register_phone_illeagel)
                } else {
                    showToast(R.string.register_email_illeagel)
                }
                updateAccountType(isPhoneType)
            }
            101009 -> {
                if (isPhoneType) {
                    showToast(R.string.phone_number_not_match_user_name)
                } else {
                    showToast(R.string.email_not_match_user_name)
                }
            }
            101010 -> {
                showToast(R.string.get_security_code_fail)
                updateAccountType(isPhoneType)
            }
            101011 -> {
                showToast(R.string.verify_code_incorret)
            }
            101019 -> {
                showToast(R.string.register_user_name_exist)
            }
            101020 -> {
                if (isPhoneType) {
                    showToast(R.string.register_get_only_once)
                } else {
                    showToast(R.string.register_email_get_only_once)
                }
                updateAccountType(isPhoneType)
            }
            101021 -> {
                showToast(R.string.register_para_exception)
            }
            101032 -> {
                showToast(R.string.email_info_is_invalidate)
                updateAccountType(isPhoneType)
            }

            else -> {
                showToast(R.string.get_security_code_fail, error)
            }
        }
    }

    override fun onCheckCodeSuccess() {
        // Set before updateButtonState so the code button is disabled at once, before the first
        // tick.
        isCountingDown = true
        updateButtonState()
        // A new single-thread scheduler is created on each success. Its task runs off the UI
        // thread, so every view change is posted through runOnUiThread.
        val scheduler = ScheduledThreadPoolExecutor(1)
        // First run is immediate: 60 becomes 59 and shows "(59)". The 60th run, about 59 seconds
        // later, reaches 0, restores the button text, clears isCountingDown and stops the
        // scheduler.
        var leftTime = 60
        scheduler.scheduleAtFixedRate({
            leftTime--
            runOnUiThread { findViewById<BottomLineTextView>(R.id.get_ver_code_btn).text = "${getString(R.string.reacquire)}($leftTime)" }
            if (leftTime <= 0) {
                runOnUiThread {
                    findViewById<BottomLineTextView>(R.id.get_ver_code_btn).text = getString(R.string.kGetVerifyCode)
                    isCountingDown = false
                    updateButtonState()
                }
                // shutdown stops further periodic runs, so leftTime never goes below 0.
                scheduler.shutdown()
            }
        }, 0, 1, TimeUnit.SECONDS)
    }

    public override fun onFormalizeError(error: Int) {
        // Error codes from the formalize request; unlike onCheckCodeError, no branch here
        // refreshes the mode or buttons.
        when (error) {
            // 过期的验证码
            101012 -> showToast(R.string.kVerifyCodeBecomeInvalid, error)
            // 账号名已存在
            101019 -> showToast(R.string.register_user_name_exist, error)
            // 再次获取验证码错误
            101020 -> {
                if (isPhoneType) {
                    showToast(R.string.register_get_only_once)
                } else {
                    showToast(R.string.register_email_get_only_once)
                }
            }
            // 参数异常
            101021 -> showToast(R.string.register_para_exception, error)
            101008 -> {
                if (isPhoneType) {
                    showToast(R.string.register_phone_illeagel)
                } else {
                    showToast(R.string.register_email_illeagel)
                }
            }
            101011 -> showToast(R.string.verify_code_incorret, error)
            101013 -> {
                // 特殊显示
                if (isPhoneType) {
                    // Picks between the phone-not-found and name-not-found messages by whether the
                    // checked field holds only digits.
                    if (TextUtils.isDigitsOnly(findViewById<EditText>(R.id.email_et).text.toString())) {
                        showToast(R.string.user_phone_not_exist, error)
                    } else {
                        showToast(R.string.user_name_not_exist, error)
                    }
                } else {
                    if (TextUtils.isDigitsOnly(findViewById<EditText>(R.id.phone_et).text.toString())) {
                        showToast(R.string.user_phone_not_exist, error)
                    } else {
                        showToast(R.string.user_name_not_exist, error)
                    }
                }
            }
            101027 -> showToast(R.string.user_name_is_subaccount, error)
            101009 -> {
                if (isPhoneType) {
                    showToast(R.string.phone_number_not_match_user_name)
                } else {
                    showToast(R.string.email_not_match_user_name)
                }
            }
            99991 -> showToast(R.string.update_fail_network_exception)
            99999 -> showToast(R.string.server_exception)
            else -> {
                // Unlisted codes show the failure text with the raw code appended.
                showToast(getString(R.string.upgraded_failed) + error)
            }
        }
    }

    override fun onFormalizeSuccess() {
        showToast(R.string.upgraded_success)
        // Returns RESULT_OK to the caller before closing, so the caller can tell the upgrade
        // succeeded.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun finish() {
        // Hides the soft keyboard before closing; the phone field's window token serves for the
        // whole window, whichever field had focus.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.phone_et).windowToken, 0)
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 4098 with RESULT_OK is handled. The chosen AreaItem is read from the
        // "key_current_areaitem" extra and replaces areaItem even when its telephoneCode is null;
        // only the label update is skipped in that case.
        if (requestCode == 4098 && resultCode == Activity.RESULT_OK) {
            areaItem = data?.getSerializableExtra("key_current_areaitem") as AreaItem
            areaItem.let {
                if (it.telephoneCode != null) {
                    findViewById<TextView>(R.id.area_code_tv).text = "${it.name}(+${it.telephoneCode})"
                }
            }
        }
    }

    /**
     * Checks inputs in a fixed order (contact, code, then password) and shows only the first
     * failure. Only when all pass does it call formalizeAccount.
     */
    private fun submitUpgrade() {
        val phoneNumber = findViewById<EditText>(R.id.phone_et).text.toString()
        val emailAddress = findViewById<EditText>(R.id.email_et).text.toString()
        val verificationCode = findViewById<EditText>(R.id.ver_code_et).text.toString()
        val password = findViewById<EditText>(R.id.password_et).text.toString()
        var canUpgrade = false
        if (isPhoneType) {
            if (!TextUtils.isEmpty(phoneNumber)) {
                if (TextUtils.isEmpty(verificationCode)) {
                    showToast(R.string.security_code_empty)
                } else {
                    // Password must be 8 to 16 characters inclusive before ValidateUtil checks its
                    // content; for example, 7 characters gives the too-short hint, formatted with
                    // 8, and 17 gives the too-long message.
                    if ("" == password) {
                        showToast(R.string.password_is_null)
                    } else if (password.length < 8) {
                        val msg = getString(R.string.password_short_hint, 8)
                        showToast(msg)
                    } else if (password.length > 16) {
                        showToast(R.string.password_too_long)
                    } else if (!ValidateUtil.isValidPassword(password)) {
                        showToast(R.string.pwd_fail_hint)
                    } else {
                        canUpgrade = true
                    }
                }
            } else {
                showToast(R.string.register_phone_number_is_null)
                canUpgrade = false
            }
        } else {
            if (!TextUtils.isEmpty(emailAddress)) {
                if (TextUtils.isEmpty(verificationCode)) {
                    showToast(R.string.security_code_empty)
                } else {
                    if ("" == password) {
                        showToast(R.string.password_is_null)
                    } else if (password.length < 8) {
                        val msg = getString(R.string.password_short_hint, 8)
                        showToast(msg)
                    } else if (password.length > 16) {
                        showToast(R.string.password_too_long)
                    } else if (!ValidateUtil.isValidPassword(password)) {
                        showToast(R.string.pwd_fail_hint)
                    } else {
                        canUpgrade = true
                    }
                }
            } else {
                showToast(R.string.register_email_is_null)
                canUpgrade = false
            }
        }

        // The fields are read again here; nothing has changed them since the checks above, so the
        // same values are sent.
        if (canUpgrade) {
            val submitPhoneNumber = findViewById<EditText>(R.id.phone_et).text.toString()
            val submitEmailAddress = findViewById<EditText>(R.id.email_et).text.toString()
            val submitVerificationCode = findViewById<EditText>(R.id.ver_code_et).text.toString()
            val submitPassword = findViewById<EditText>(R.id.password_et).text.toString()
            if (isPhoneType) {
                // Phone mode sends the dialling code and the local number separately. Email mode
                // sends null in place of the code.
                presenter.formalizeAccount(areaItem.telephoneCode, submitPhoneNumber, submitPassword, submitVerificationCode)
            } else {
                presenter.formalizeAccount(null, submitEmailAddress, submitPassword, submitVerificationCode)
            }
        }
    }
}
