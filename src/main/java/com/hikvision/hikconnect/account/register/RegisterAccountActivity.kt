/*
 * Drives the first sign-up step: the user enters a phone number or an email plus a password, asks
 * the presenter for a verification code, and on success moves to the verification-code screen.
 * Launch extras supply a prefilled account, the calling region's dial code and two flags. A
 * digits-only account picks phone mode. The region is resolved from a fetched area list or from
 * local area data. registerType is the shared state that view visibility, button enablement, error
 * toasts and the result bean all read. Results from the area picker and the verification screen
 * come back through onActivityResult.
 */
package com.hikvision.hikconnect.account.register

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.account.area.AreaSelectionActivity
import com.hikvision.hikconnect.account.register.base.RegisterBaseActivity
import com.hikvision.hikconnect.account.register.base.RegisterBean
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService
import com.hikvision.hikconnect.sdk.data.config.AreaDomainRepository
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.main.AreaDomainManager
import com.hikvision.hikconnect.sdk.pre.http.bean.user.GetVercodeResp
import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem
import com.hikvision.hikconnect.sdk.util.AreaUtils
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.util.ValidateUtil
import io.reactivex.observers.DefaultObserver
import kotlinx.android.synthetic.main.register_account_activity.*
import java.io.Serializable

/**
 * 账号注册
 *
 */
@Route(path = "/account/register")
class RegisterAccountActivity : RegisterBaseActivity(), TextWatcher {
    /**
     * Prefilled account from the launch intent; it decides the starting mode and is copied into
     * the matching input by setupInputViews.
     */
    private var account: String? = null

    /**
     * Launch flag; when set, confirming the abort dialog may open the login page first, and the
     * flag is forwarded to the verification screen under fromHikKey.
     */
    private var extraFlag = false

    /**
     * Set when started from a guest session; it changes the title and is passed to requestVerCode
     * and to the next screen.
     */
    private var registerFromGuest = false

    /**
     * Either phoneType or emailType; decides which layout is visible, which field is validated and
     * what goes into the RegisterBean.
     */
    private var registerType: String = emailType

    /**
     * Selected region; its telephoneCode is prefixed to the phone number, e.g. code 1 and input
     * 555 0100 send 15550100.
     */
    private var areaItem: AreaItem? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Locked to portrait before the base class sets up the activity.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.register_account_activity)
        account = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_ACCOUNT")
        val areaCode:String? = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_PHONE_AREA_CODE")
        extraFlag = intent.getBooleanExtra("com.hikvision.hikconnect.EXTRA_FLAG", false)
        registerFromGuest =
                intent.getBooleanExtra("com.hikvision.hikconnectEXTRA_REGISTER_FROM_GUEST", false)
        // A digits-only account such as 5550100 starts in phone mode; an empty account, or one
        // with any other character such as an @, starts in email mode.
        registerType = if (!TextUtils.isEmpty(account) && TextUtils.isDigitsOnly(account)) {
            phoneType
        } else {
            emailType
        }
        if (registerFromGuest) {
            title_bar.setTitle(R.string.become_official_user)
        }
        // Only when a dial code was passed in: the area list is fetched and the first entry with
        // that telephoneCode becomes areaItem, then the inputs are refreshed; no match leaves
        // areaItem as it is, and an error only closes the waiting dialog.
        if(!areaCode.isNullOrBlank()){
            AreaUtils.getAreaListObservable(this).subscribe(object : DefaultObserver<Any>(){
                override fun onStart() {
                    showWaitingDialog()
                }

                override fun onNext(t: Any) {
                    val list = t as List<AreaItem>
                    val item = list.firstOrNull { it.telephoneCode == areaCode }
                    if (item != null) {
                        areaItem = item
                        setupInputViews()
                    }
                }

                override fun onComplete() {
                    dismissWaitingDialog()
                }

                override fun onError(e: Throwable) {
                    dismissWaitingDialog()
                }
            })
        }
        // The default region is looked up in local data by the current area domain's id; if
        // nothing is found, local item 248 is tried, and areaItem can still end up null.
        areaItem = AreaDomainRepository.requestAreaItemById(AreaDomainManager.getAreaDomain().areaId).local() as AreaItem?
        if (areaItem == null) {
            areaItem = AreaDomainRepository.requestAreaItemById(248).local() as AreaItem?
        }

        //初始化UI
        title_bar.addBackButton { onBackPressed() }
        // Applies the mode, the region label and the text watchers; it runs again when the fetched
        // area list yields a match.
        setupInputViews()

        //获取验证码
        get_ver_code_btn.setOnClickListener {

            // Checks run in order: contact field not empty, email format in email mode, then the
            // password rules; the first failure shows a toast and no request is sent.
            val passWord = password_et.text.toString()
            if (registerType == phoneType) {
                // Spaces are stripped, so formatted input such as 555 0100 is sent as 5550100.
                val phoneNumber = phone_et.text.toString().replace(" ", "")
                if (TextUtils.isEmpty(phoneNumber)) {
                    showToast(R.string.register_phone_number_is_null)
                    return@setOnClickListener
                }
                if (validatePassword(passWord)) {
                    getPresenter().requestVerCode(areaItem?.telephoneCode!! + phoneNumber, registerFromGuest)
                }
                return@setOnClickListener
            }
            val email = email_et.text.toString().replace(" ", "")
            if (TextUtils.isEmpty(email)) {
                showToast(R.string.register_email_is_null)
                return@setOnClickListener
            }
            if (!Utils.isValidEmail(email)) {
                showToast(R.string.email_info_is_invalidate)
                return@setOnClickListener
            }
            if (validatePassword(passWord)) {
                getPresenter().requestVerCode(email, registerFromGuest)
            }
        }

        //切换注册方式
        switch_register_type_btn.setOnClickListener {
            // Flips between the two modes; setRegisterType also re-evaluates the button.
            val targetType = if (registerType == phoneType) {
                emailType
            } else {
                phoneType
            }
            setRegisterType(targetType)
        }
        //选择国家或地区
        area_code_tv.setOnClickListener {
            // Opens the area picker with the current id; the chosen AreaItem comes back under
            // request code 4098 in onActivityResult.
            val intent = Intent(this@RegisterAccountActivity,AreaSelectionActivity::class.java)
            intent.putExtra("requestCode", 4098)
            intent.putExtra(AreaSelectionActivity.keyCurrentId, areaItem?.id as Serializable?)
            startActivityForResult(intent, 4098)
        }
    }

    /**
     * UI
     */
    private fun setupInputViews() {
        // Re-applies the current mode so visibility and button state are correct before any text
        // is inserted.
        setRegisterType(registerType)
        // The label reads name(+code), e.g. a region with code 1 shows as Name(+1).
        area_code_tv.text = "${areaItem?.name}(+${areaItem?.telephoneCode})"
        phone_et_layout.setTextWatcher(this)
        email_et_layout.setTextWatcher(this)
        password_et_layout.setClearEnable(true)
        password_et_layout.setEyeEnable(true)
        password_et_layout.setTextWatcher(this)
        if (registerType == phoneType) {
            // The watchers are registered above, so this setText also updates the button state for
            // the prefilled account.
            phone_et.setText(account)
        } else {
            email_et.setText(account)
        }
    }

    private fun focusPhoneInput() {
        // Focuses the field of the current mode and collapses the selection to its end, leaving
        // the cursor there.
        val input = if (registerType == phoneType) phone_et else email_et
        input.requestFocus()
        input.setSelection(input.selectionEnd)
    }

    private fun setRegisterType(type: String) {

        // Apart from the initial choice in onCreate, every mode change goes through this
        // assignment.
        registerType = type
        if (type == phoneType) {
            register_phone_layout.visibility = View.VISIBLE
            register_email_layout.visibility = View.GONE
            switch_register_type_btn.text = getString(R.string.register_email_type)
            title_alert_tv.text = getString(R.string.register_phone_no_pwd_txt)
            register_phone_input_tip_tv.text = getString(R.string.register_phone_input_tip)
        } else {
            register_phone_layout.visibility = View.GONE
            register_email_layout.visibility = View.VISIBLE
            switch_register_type_btn.text = getString(R.string.register_phone_type)

            title_alert_tv.text = getString(R.string.register_email_pwd_et)
            register_phone_input_tip_tv.text = getString(R.string.register_email_input_tip)
        }
        // Button enablement depends on which field is visible, so it is recomputed after each
        // switch.
        updateButtonState()
    }

    /**
     * 获取验证码错误
     */
    override fun onGetVercodeError(errorCode: Int) {
        // Maps server error codes to toasts. Several codes choose a phone or email message by the
        // current mode and refocus the contact field. Unknown codes show the generic failure with
        // the code passed as a format argument.
        when (errorCode) {
            99991, 99995 -> {
                showToast(R.string.can_not_link_server)
            }
            101002,
            101019 -> {
                // 用户名已注册
                showToast(R.string.register_user_name_exist)
            }
            101006,
            101026 -> {
                if (registerType == phoneType) {
                    showToast(R.string.register_phone_used)
                } else {
                    showToast(R.string.register_email_used)
                }
                // Focus goes to the input field of the current mode.
                focusPhoneInput()
            }
            101008 -> {
                if (registerType == phoneType) {
                    showToast(R.string.register_phone_illeagel)
                } else {
                    showToast(R.string.register_email_illeagel)
                }
                focusPhoneInput()
            }
            101009 -> {
                if (registerType == phoneType) {
                    showToast(R.string.phone_number_not_match_user_name)
                } else {
                    showToast(R.string.email_not_match_user_name)
                }
            }
            101010 -> {
                showToast(R.string.get_security_code_fail)
                focusPhoneInput()
            }
            101011 ->
                // 校验码不正确
                showToast(R.string.verify_code_incorret)
            101020 -> {
                if (registerType == phoneType) {
                    showToast(R.string.register_get_only_once)
                } else {
                    showToast(R.string.register_email_get_only_once)
                }
                focusPhoneInput()
            }
            101021 ->
                // 参数异常,请重新检查参数信息
                showToast(R.string.register_para_exception)
            101032 -> {
                showToast(R.string.email_info_is_invalidate)
                focusPhoneInput()
            }
            101041 ->
                // 由于您多次填写错误验证码，请稍后再试或尝试重新获取验证码
                showToast(R.string.check_code_limit)
            else -> showToast(R.string.get_security_code_fail, errorCode)
        }
    }

    /**
     * 获取验证码成功
     */
    override fun onGetVercodeSuccess(resp: GetVercodeResp) {
        // Builds the RegisterBean from the current mode's field (area code plus space-stripped
        // phone, or email) and the password. It is passed with the masked contact from the
        // response to the verification screen.
        val bean = RegisterBean()
        bean.contactType = registerType
        val bundle = Bundle()
        bundle.putString(fuzzyContactKey, resp.contact.fuzzyContact)
        if (registerType == phoneType) {
            bean.areaCode = areaItem?.telephoneCode
            bean.phone = phone_et.text.toString().replace(" ", "")
        } else {
            bean.email = email_et.text.toString().replace(" ", "")
        }

        bean.password = password_et.text.toString()
        bundle.putParcelable(registerBeanKey, bean)
        bundle.putBoolean(fromHikKey, extraFlag)
        bundle.putBoolean("com.hikvision.hikconnectEXTRA_REGISTER_FROM_GUEST", registerFromGuest)
        val intent = Intent(this, RegisterVerificationCodeActivity::class.java)
        intent.putExtras(bundle)
        // Request code 12; RESULT_OK from that screen finishes this one too.
        startActivityForResult(intent, 12)
    }

    override fun onBackPressed() {
        // Back always asks for confirmation; only the positive button leaves the screen.
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.register_abort_dialog_content)
            .setPositiveButton(R.string.hc_public_confirm) { dialog, which ->
                if (extraFlag) {
                    // With extraFlag set, the login page is opened before finishing only when the
                    // recorded last login mode is 0.
                    val type = CommonVariables.lastLoginMode.get()
                    if (type != null && type == 0) {
                        ARouter.getInstance().navigation(IAccountRouterService::class.java).openLoginPage(this@RegisterAccountActivity)
                    }
                }
                finish()
            }
            .setNegativeButton(R.string.hc_public_cancel) { dialog, which -> dialog.dismiss() }
            .show()
    }

    override fun finish() {
        // Hides the keyboard using the phone field's window token, which belongs to the same
        // window as the other inputs.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(phone_et.windowToken, 0)
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4098 && resultCode == Activity.RESULT_OK) {
            // The picked region replaces areaItem and the label is redrawn; the phone field text
            // is left unchanged.
            areaItem = data!!.getSerializableExtra("key_current_areaitem") as AreaItem
            area_code_tv.text = "${areaItem?.name}(+${areaItem?.telephoneCode})"
        } else if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * All three input watchers share this callback, so any keystroke re-evaluates the button.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        updateButtonState()
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?,
                                   start: Int,
                                   count: Int,
                                   after: Int) {

    }
    /**
     * update state for next button
     */
    private fun updateButtonState() {
        val tmpEmailCharSequence = email_et.text.toString()
        val tmpPhoneCharSequence = phone_et.text.toString()
        val tmpPasswordCharSequence = password_et.text.toString()

        if (registerType == phoneType) {
            // Enabled only when both the current mode's contact field and the password are
            // non-empty; format checks wait for the click, and text in the hidden field is
            // ignored.
            get_ver_code_btn.isEnabled =
                !(TextUtils.isEmpty(tmpPhoneCharSequence) || TextUtils.isEmpty(tmpPasswordCharSequence))
        } else {
            get_ver_code_btn.isEnabled =
                (!TextUtils.isEmpty(tmpEmailCharSequence) && !TextUtils.isEmpty(tmpPasswordCharSequence))
        }
    }

    private fun validatePassword(password: String?): Boolean {
        // Checks run in order: empty, shorter than minPasswordLength, longer than
        // maxPasswordLength, then ValidateUtil's rule. Each failure shows its own toast and
        // returns false.
        return if (TextUtils.isEmpty(password)) {
            showToast(R.string.password_is_null)
            false
        } else if (password!!.length < minPasswordLength) {
            val msg = getString(R.string.password_short_hint_new,
                8)
            showToast(msg)
            false
        } else if (password.length > maxPasswordLength) {
            showToast(R.string.password_too_long)
            false
        } else if (!ValidateUtil.isValidPassword(password)) {
            showToast(R.string.pwd_fail_hint)
            false
        } else {
            true
        }
    }

    companion object
}
