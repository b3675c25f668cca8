/*
 * Final step of password retrieval: a new password is checked locally, then sent to
 * RetrievePswCtrl.resetPassword together with the phone number, verification code and region taken
 * from the launching intent's extras. On success the new credentials are stored through
 * AccountManager and RetrievePwdSuccessActivity is opened, with the OAuth extra passed on. On
 * failure a toast is chosen from the exception's error code.
 */
package com.hikvision.hikconnect.account.password

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.password.RetrievePswCtrl
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.util.ValidateUtil
import com.hikvision.hikconnect.sdk.widget.MultiEditTextLayout
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.hikvision.hikconnect.alarmhost.widget.ClearEditText
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.Callable

class NewRetrievePwdSeepThreeActivity : BaseActivity() {
    internal val logTag = "NewRetrievePwdSeepThreeActivity"
    private val verifyCodeKey = "verify_code_key"
    private val phoneNoKey = "phone_no_key"
    private var region: String? = null
    private var verifyCode: String? = null
    internal var successFlagKey: String? = null
    internal var newPassword: String? = null
    private var phoneNo: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_retrieve_pwd_step_three)
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle(R.string.retrive_password_reset)
        titleBar.addBackButton()
        val passwordLayout =
            findViewById<MultiEditTextLayout>(R.id.multi_new_pwd_layout)
        passwordLayout.setEyeEnable(true)
        passwordLayout.setClearEnable(false)
        passwordLayout.setDividerEnable(true)
        findViewById<MultiEditTextLayout>(R.id.multi_new_pwd_layout).showPassword()

        findViewById<TitleBar>(R.id.title_bar).setRightButton(getText(R.string.complete_txt)) {
            val passwordEditText = findViewById<ClearEditText>(R.id.new_pwd_et)
            val password = passwordEditText.text.toString()
            this@NewRetrievePwdSeepThreeActivity.newPassword = password
            var legal = true
            if (TextUtils.isEmpty(password)) {
                showToast(R.string.password_is_null)
                legal = false
            } else if (password.length < 8) {
                val shortHintStr = getString(R.string.password_short_hint,8)
                showToast(shortHintStr)
                legal = false
            } else if (password.length > 16) {
                val longHintStr = getString(R.string.password_too_long)
                showToast(longHintStr)
                legal = false
            } else {
                legal = ValidateUtil.isValidPassword(password)
                if (!legal) {
                    showToast(R.string.pwd_fail_hint)
                }
            }
            if (!legal) {
                findViewById<ClearEditText>(R.id.new_pwd_et).requestFocus()
                findViewById<ClearEditText>(R.id.new_pwd_et).setSelection(
                    findViewById<ClearEditText>(R.id.new_pwd_et).selectionEnd)
                return@setRightButton
            }
            // Both values come only from the launching intent's extras, so without them no request
            // is sent and only a debug log is written.
            if (phoneNo != null && verifyCode != null) {
                showWaitDialog()
                // Defer makes resetPassword run at subscription, under the scheduling applied by
                // Utils.ioMainTransformer, rather than immediately while the observable is built;
                // anything it throws reaches the error consumer.
                Observable.defer(Callable<Observable<Any>> {
                    // The account sent is the region followed by the phone number, with a null
                    // region treated as empty: region 44 and number 7000 give 447000.
                    Observable.just(RetrievePswCtrl.getInstance().resetPassword((region ?: "") + phoneNo,
                        verifyCode, newPassword))
                }).compose(
                    Utils.ioMainTransformer()).subscribe(Consumer<Any?> {
                    dismissWaitDialog()
                    // Login info is saved before the success screen opens, so the stored password
                    // already matches the new one.
                    saveLoginInfo()
                    val intent = Intent(
                        this@NewRetrievePwdSeepThreeActivity,
                        RetrievePwdSuccessActivity::class.java)
                    intent.putExtra(
                        "com.hikvision.hikconnect.EXTRA_LOGIN_OAUTH",
                        this@NewRetrievePwdSeepThreeActivity.getIntent() .getStringExtra(
                            "com.hikvision.hikconnect.EXTRA_LOGIN_OAUTH"))
                    if (!TextUtils.isEmpty(region)) {
                        intent.putExtra(successFlagKey, true)
                    }
                    this@NewRetrievePwdSeepThreeActivity.startActivity(intent)
                }) {
                    dismissWaitDialog()
                    // Only YSNetSDKException carries an error code to map; any other failure shows
                    // the generic operation-failed toast.
                    if (it is YSNetSDKException) {
                        val e = it as YSNetSDKException
                        handleModifyPswFail(e.errorCode)
                    } else {
                        showToast(R.string.hc_public_operational_fail)
                    }
                }
            } else {
                LogUtil.d(logTag, "onClick-> mBundle is null")
            }
        }

        // Extras are read after the listener is registered. This works because the listener runs
        // only on a later click, when the fields are already filled.
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            phoneNo = bundle.getString(phoneNoKey)
            verifyCode = bundle.getString(verifyCodeKey)
            region = bundle.getString("region_nuimber")
        }
    }

    /**
     * Writes the account form used for the reset into the stored user info: mode 1 with the region
     * as logintc when a region prefix was added, and mode 2 with an empty logintc otherwise.
     */
    private fun saveLoginInfo() {
        val loginInfo = AccountManager.getOrCreateUserInfo()
        if (null != loginInfo) {
            var loginAccount = phoneNo
            // The region is prefixed to the account unless the phone number already starts with it
            if (!TextUtils.isEmpty(region)) {
                // phoneNo is non-null here because this runs only on the success path, which
                // requires it. With region 44, number 447000 keeps mode 2 and account 447000,
                // while 7000 becomes account 447000 in mode 1.
                if (phoneNo?.startsWith(region!!, false)!!) {
                    loginInfo.setLoginmode(2)
                    loginInfo.setLogintc("")
                } else {
                    loginAccount = region + phoneNo
                    loginInfo.setLoginmode(1)
                    loginInfo.setLogintc(region)
                }
            } else {
                loginInfo.setLoginmode(2)
                loginInfo.setLogintc("")
            }
            loginInfo.setLoginaccount(loginAccount)
            loginInfo.setPassword(newPassword)
            AccountManager.saveUserInfo(loginInfo)
        }
    }

    /**
     * Maps the server error code to a toast that also shows the code: 99991 and 99999 get the
     * network and server failure messages, and any other code gets the generic update failure plus
     * a debug log.
     */
    private fun handleModifyPswFail(errorCode: Int) {
        when (errorCode) {
            99991 -> showToast(
                R.string.update_fail_network_exception,
                errorCode)
            99999 -> showToast(
                R.string.update_fail_server_exception,
                errorCode)
            else -> {
                showToast(R.string.update_fail, errorCode)
                LogUtil.d(logTag, "handleModifyPswFail-> unkown error, errCode:$errorCode")
            }
        }
    }
}
