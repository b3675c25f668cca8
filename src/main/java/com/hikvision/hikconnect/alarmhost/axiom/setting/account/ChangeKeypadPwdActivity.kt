/*
 * Lets the user enter a keypad password and hands it back to the calling screen as the "key_pwd"
 * extra with RESULT_OK. The length limits come from the hub's security capability, looked up once
 * per instance by the current device serial, with 4 and 6 as fallbacks. The field starts filled
 * with the value of password, which stays non-null until the first edit. While password is
 * non-null, both back paths finish without a result. The title bar back button and the system back
 * key run the same check and result steps.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.widget.TitleBar
import kotlinx.android.synthetic.main.activity_change_keypad_pwd.*

/**
 * 更改键盘密码
 */
class ChangeKeypadPwdActivity : BaseAxiomActivity() {

    // Controls whether et_password shows plain text; the checkbox listener sets it to the inverse
    // of the checked state.
    private var passwordVisible: Boolean = false

    private val hubId = AxiomHubDataManager.getInstance().getDeviceSerial()
    private val securityCap = CapabilityManager.getInstance().getSecurityCap(hubId)

    // Non-null means the field still holds its initial text and nothing has been typed; the
    // TextWatcher sets it to null on the first change.
    private var password: String? = "123456"

    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_keypad_pwd)

        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.keypad_pwd)

        et_password.transformationMethod =
            if (passwordVisible) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        pwd_status_cb.setOnCheckedChangeListener { _, isChecked ->
            passwordVisible = !isChecked
            et_password.transformationMethod =
                if (passwordVisible) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        }

        // LengthFilter stops input beyond the capability maximum, so only the minimum has to be
        // checked when leaving.
        val maxLength = securityCap?.keypadPassword?.max ?: 6
        et_password.filters = arrayOf(InputFilter.LengthFilter(maxLength))

        tv_tip.text = getString(
            R.string.name_hint_format,
            securityCap?.keypadPassword?.min ?: 4,
            securityCap?.keypadPassword?.max ?: 6
        )

        title_bar.addBackButton(View.OnClickListener {
            // The field is untouched, so the page closes without setting a result and the caller
            // keeps its current password.
            if ((password != null)) {
                finish()
                return@OnClickListener
            }

            val newPwd = et_password.text.toString()

            val minLen = securityCap?.keypadPassword?.min ?: 4

            // With the default minimum of 4, a three-character entry shows the toast and keeps the
            // page open.
            if (newPwd.length < minLen) {
                showToast(getString(R.string.name_length_min_limit_format, minLen))
                return@OnClickListener
            }
            val i = Intent()
            i.putExtra("key_pwd", newPwd)
            setResult(Activity.RESULT_OK, i)
            finish()
        })
        // This runs before the TextWatcher is attached, so setting the initial text does not clear
        // password.
        et_password.setText(password)
        et_password.addTextChangedListener(object : TextWatcher {


            override fun afterTextChanged(s: Editable?) {
                password = null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // The first focus on an untouched field empties it. That setText fires afterTextChanged,
        // which nulls password, so later back presses validate the field instead of skipping the
        // check.
        et_password.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus && (password != null)) {
                et_password.setText("")
            }
        }
    }

    // Follows the same flow as the title bar back button. An unchanged field finishes with no
    // result, too-short input is rejected with a toast, and otherwise the new password is
    // returned.
    override fun onBackPressed() {
        if ((password != null)) {
            finish()
            return
        }
        val newPwd = et_password.text.toString()

        val minLen = securityCap?.keypadPassword?.min ?: 4

        if (newPwd.length < minLen) {
            showToast(getString(R.string.name_length_min_limit_format, minLen))
            return
        }
        val i = Intent()
        i.putExtra("key_pwd", newPwd)
        setResult(Activity.RESULT_OK, i)
        finish()


    }
}
