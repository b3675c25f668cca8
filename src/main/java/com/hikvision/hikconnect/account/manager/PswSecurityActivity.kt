/*
 * Walks the user through a password change in three screens (old password, new password,
 * confirmation). Each screen shows only its own input layout and gets a new right-hand title-bar
 * button. Every field is clipped to 16 characters as the user types, and new passwords must pass
 * length and ValidateUtil checks. The final step posts MD5-hashed old and new passwords to the
 * account API on a background pool. Outcomes return through MessageHandler as message codes 0
 * (success), 1 (request failure) and 3 (local validation failure), which either store the new
 * credentials or show a toast.
 */
package com.hikvision.hikconnect.account.manager

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.sdk.accountmgt.AccountMgtCtrl
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.device.DeviceManager
import com.hikvision.hikconnect.sdk.exception.ExtraException
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.main.RootActivity
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo
import com.hikvision.hikconnect.sdk.restful.bean.req.ModifyPwdInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.restful.model.accountmgr.ModifyPwdReq
import com.hikvision.hikconnect.sdk.restful.model.accountmgr.ModifyPwdResp
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LocalValidate
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.MD5Util
import com.hikvision.hikconnect.sdk.util.ThreadManager
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.util.ValidateUtil
import com.hikvision.hikconnect.sdk.widget.MultiEditTextLayout
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.hikvision.hikconnect.axiom2.widget.WaitDialog
import java.util.Objects

class PswSecurityActivity : RootActivity() {

    private val TAG = "PswSecurityActivity"
    /**
     * These are the step ids for showStep. The step field holds the current one and always starts
     * at 1, because it is not restored from savedInstanceState.
     */
    private val MODIFY_PASSWORD_STEP_1 = 1
    private val MODIFY_PASSWORD_STEP_2 = 2
    private val MODIFY_PASSWORD_STEP_3 = 3

    private var step = MODIFY_PASSWORD_STEP_1
    /**
     * Created in onCreate on the main thread, so messages sent from the worker pool are handled
     * there. modifyPassword and postResult send nothing while it is null.
     */
    private var handler: MessageHandler? = null
    /**
     * Shown only just before the request starts and dismissed by handler cases 0 and 1. Case 3
     * never involves it.
     */
    private var waitDialog: WaitDialog? = null
    private lateinit var old_pwd_layout: LinearLayout
    private lateinit var new_pwd_layout: LinearLayout
    private lateinit var confirm_pwd_layout: LinearLayout
    private lateinit var old_pwd_et: EditText
    private lateinit var new_pwd_et: EditText
    private lateinit var confirm_pwd_et: EditText

    /**
     * Filled in beforeTextChanged with the pre-edit text: newPassword from the new-password field
     * and oldPassword from the confirmation field. Each is then passed to LocalValidate.checkInput
     * after the edit.
     */
    protected var oldPassword: String? = null
    protected var newPassword: String? = null

    /**
     * Multi edit text layout module.
     */
    private lateinit var multiNewPwdLayout : MultiEditTextLayout

    /**
     * The Title bar.
     */
    private lateinit var title_bar: TitleBar


    override fun onCreate(savedInstanceState: Bundle?) {
        // Requested before super.onCreate so the activity starts out in portrait.
        requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        Utils.applyFullScreenFlags(window)
        handler = MessageHandler()
        setContentView(R.layout.password_modify_activity)
        waitDialog = WaitDialog(this)
        // Not cancelable, so the user cannot close it while the request runs.
        waitDialog!!.setCancelable(false)
        localValidate = LocalValidate()

        old_pwd_layout = findViewById(R.id.input_old_pwd_layout)
        new_pwd_layout = findViewById(R.id.input_new_pwd_layout)
        confirm_pwd_layout = findViewById(R.id.confirm_new_pwd_layout)

        multiNewPwdLayout = findViewById(R.id.multi_new_pwd_layout)
        multiNewPwdLayout?.setEyeEnable(true)
        multiNewPwdLayout?.setClearEnable(true)
        multiNewPwdLayout?.setDividerEnable(true)
        multiNewPwdLayout?.setPwdShow(true)

        val multiOldPwdLayout: MultiEditTextLayout = findViewById(R.id.multi_old_pwd_layout)
        multiOldPwdLayout.setEyeEnable(true)
        multiOldPwdLayout.setClearEnable(true)
        multiOldPwdLayout.setDividerEnable(true)
        multiOldPwdLayout.setPwdShow(true)

        val multiConfirmPwdLayout: MultiEditTextLayout = findViewById(R.id.multi_confirm_new_pwd_layout)
        multiConfirmPwdLayout.setEyeEnable(true)
        multiConfirmPwdLayout.setClearEnable(true)
        multiConfirmPwdLayout.setDividerEnable(true)
        multiConfirmPwdLayout.setPwdShow(true)

        old_pwd_et = findViewById(R.id.input_old_pwd_et)
        old_pwd_et!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                var text = old_pwd_et!!.getText().toString()
                // Caps input at 16 characters. setText fires afterTextChanged again, but that
                // second pass sees exactly 16 and stops. For example, pasting 20 characters keeps
                // the first 16 and puts the cursor at the end.
                if (text.length > 16) {
                    old_pwd_et!!.setText(text.substring(0, 16))
                    old_pwd_et!!.setSelection(16)
                }
            }
        })

        new_pwd_et = findViewById<EditText>(R.id.input_new_pwd_et)
        new_pwd_et!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                newPassword = new_pwd_et!!.getText().toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // checkInput receives the edited Editable and the text captured before the edit.
                LocalValidate.checkInput(s, newPassword)
                var text = new_pwd_et!!.getText().toString()
                if (text.length > 16) {
                    new_pwd_et!!.setText(text.substring(0, 16))
                    new_pwd_et!!.setSelection(16)
                }
            }
        })

        confirm_pwd_et = findViewById<EditText>(R.id.confirm_new_pwd_et)
        confirm_pwd_et!!.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                oldPassword = confirm_pwd_et!!.getText().toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                LocalValidate.checkInput(s, oldPassword)
                var text = confirm_pwd_et!!.getText().toString()
                if (text.length > 16) {
                    confirm_pwd_et!!.setText(text.substring(0, 16))
                    confirm_pwd_et!!.setSelection(16)
                }
            }
        })

        title_bar = findViewById<TitleBar>(R.id.title_bar)
        title_bar!!.addBackButton(View.OnClickListener { this@PswSecurityActivity.onBackPressed() })

        // This runs after every view lookup, because showStep dereferences title_bar, the three
        // layouts and the fields.
        showStep(step)
    }

    var localValidate: LocalValidate? = null
    /**
     * Characters at or below space are trimmed before LocalValidate.checkPassword, which signals
     * failure by throwing ExtraException. The error code is sent as message 3 rather than shown
     * directly, so its toast appears after this click handler returns. Step 3 later reads the old
     * password from the field untrimmed.
     */
    private fun validateOldPassword(): Boolean {
        try {
            val oldPassword = old_pwd_et.getText().toString().trim { it <= ' ' }
            LocalValidate.checkPassword(oldPassword)
            return true
        } catch (e: ExtraException) {
            LogUtil.d(
                TAG,
                "validateUser-> local validate password fail, error code:" + e.errorCode
            )
            postResult(3, e.errorCode)
            return false
        }
    }

    /**
     * Runs on ThreadManager's long pool because postForm blocks until the server answers, so it
     * must not touch views. Reaching the handler send means postForm threw no YSNetSDKException,
     * which counts as success (message 0). A thrown exception sends message 1 with its error code.
     */
    private fun modifyPassword(oldPassword: String, newPassword: String) {
        try {
            val netSDK = AccountMgtCtrl.getInstance().netSdk
            val modifyPwdInfo = ModifyPwdInfo()
            modifyPwdInfo.oldPassword = MD5Util.md5(oldPassword)
            modifyPwdInfo.newPassword = MD5Util.md5(newPassword)
            val req = ModifyPwdReq()
            val params = req.buidParams(modifyPwdInfo)
            netSDK.restfulUtils.postForm(
                params,
                "/api/user/password/modify", ModifyPwdResp()
            )
            if (handler != null) {
                val msg = Message.obtain()
                msg.what = 0
                handler!!.sendMessage(msg)
            }
        } catch (e: YSNetSDKException) {
            LogUtil.d(
                TAG,
                "modifyPassword->modify password fail, errCode:" + e.errorCode
            )
            postResult(1, e.errorCode)
        }
    }

    /**
     * The message's what field selects the handler branch (1 for request failure, 3 for local
     * validation), and arg1 carries the error code for that branch's lookup.
     */
    private fun postResult(what: Int, errorCode: Int) {
        if (handler != null) {
            val msg = Message.obtain()
            msg.what = what
            msg.arg1 = errorCode
            handler!!.sendMessage(msg)
        }
    }

    internal inner class MessageHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    // At submit time the confirmation field matched the new-password field, so
                    // either one gives the password just sent.
                    val newPass = Objects.requireNonNull(confirm_pwd_et!!.getText()).toString()
                    val user: UserInfo? = AccountManager.getOrCreateUserInfo()
                    // userInfo is assigned before saveUserInfo reads it back, so the user object
                    // with the new password is the one that gets persisted.
                    AccountManager.userInfo = user
                    user?.setPassword(newPass)
                    LocalInfo.setPwd(newPass)
                    AccountManager.saveUserInfo(AccountManager.userInfo)
                    DeviceManager.getInstance().refreshAll()

                    waitDialog!!.dismiss()
                    try {
                        // Best effort: any exception here, including a failed cast of the ARouter
                        // result, is swallowed, so the success toast and finish still run.
                        val service: AlarmHostService =
                            ARouter.getInstance().navigation(AlarmHostService::class.java) as AlarmHostService
                        service.initAlarmHost()
                    } catch (e: Exception) {
                    }

                    showToast(R.string.modify_password_success)
                    finish()
                }
                1 -> {
                    waitDialog!!.dismiss()
                    // Server error codes map to actions. 101014 and 410010 both show
                    // old_password_error. 106002 and 99997 hand the activity to
                    // ActivityUtilsService (launchApp or restartActivity) and show no toast. Any
                    // unlisted code shows the generic server message with the code and is logged.
                    when (msg.arg1) {
                        //账号或登录密码错误(旧密码错误)
                        101014 -> showToast(R.string.old_password_error)
                        410010 -> showToast(R.string.old_password_error)
                        106002 -> (ARouter.getInstance()
                            .navigation(ActivityUtilsService::class.java) as ActivityUtilsService).launchApp(
                            this@PswSecurityActivity
                        )
                        //网络异常
                        99991 -> showToast(R.string.modify_password_fail_network_exception)
                        //service异常
                        99999 -> showToast(R.string.modify_password_fail_server_exception)
                        99997 -> (ARouter.getInstance()
                            .navigation(ActivityUtilsService::class.java) as ActivityUtilsService).restartActivity(
                            this@PswSecurityActivity
                        )
                        else -> {
                            showToast(R.string.modify_password_fail_server_exception, msg.arg1)
                            LogUtil.d(TAG, "handleLoginFail->unknown error, errCode:" + msg.arg1)
                        }
                    }
                }
                // Codes from validateOldPassword. Here 410010 shows old_password_same_character,
                // whereas under message 1 the same code shows old_password_error.
                3 -> when (msg.arg1) {
                    410007 -> showToast(R.string.old_password_is_null)
                    410008 -> showToast(R.string.old_password_too_short)
                    410009 -> showToast(R.string.old_password_too_long)
                    410010 -> showToast(R.string.old_password_same_character)
                    410012 -> showToast(R.string.new_password_is_null)
                    410013 -> showToast(R.string.new_password_too_short)
                    410014 -> showToast(R.string.new_password_too_long)
                    410015 -> showToast(R.string.new_password_same_character)
                    410017 -> showToast(R.string.confirm_password_is_null)
                    410018 -> showToast(R.string.old_password_error)
                    else -> {
                        showToast(R.string.modify_password_fail_server_exception, msg.arg1)
                        LogUtil.d(TAG, "handleLoginFail->unknown error, errCode:" + msg.arg1)
                    }
                }
            }
        }
    }

    /**
     * Each step clears and re-adds the right-hand title button, so only the current step's
     * listener is live. Each step also focuses its own field and shows only its own layout. Hidden
     * fields keep their text, and step 3 relies on that to read the old and new passwords.
     */
    private fun showStep(step: Int) {
        when (step) {
            MODIFY_PASSWORD_STEP_1 -> {
                this.step = MODIFY_PASSWORD_STEP_1
                title_bar!!.clearRightButtons()
                title_bar!!.setTitle(R.string.password_security_txt)
                title_bar!!.setRightButton(getText(R.string.hc_public_next_button_txt), View.OnClickListener {
                    // On failure the screen stays on step 1, and the toast arrives through message
                    // 3.
                    if (validateOldPassword()) {
                        showStep(MODIFY_PASSWORD_STEP_2)
                    }
                })
                old_pwd_et!!.requestFocus()
                old_pwd_layout!!.visibility = View.VISIBLE
                new_pwd_layout!!.visibility = View.GONE
                confirm_pwd_layout!!.visibility = View.GONE
            }

            MODIFY_PASSWORD_STEP_2 -> {
                this.step = MODIFY_PASSWORD_STEP_2
                title_bar!!.setTitle(R.string.password_security_txt)
                title_bar!!.clearRightButtons()
                title_bar!!.setRightButton(getText(R.string.hc_public_next_button_txt), View.OnClickListener {
                    val newPassword = new_pwd_et!!.getText().toString()
                    // Runs the same checks as validateNewPassword in step 3, so a weak password is
                    // stopped before the confirmation screen.
                    if (validateNewPassword(newPassword)) {
                        showStep(MODIFY_PASSWORD_STEP_3)
                    }
                })

                new_pwd_et!!.requestFocus()
                old_pwd_layout!!.visibility = View.GONE
                new_pwd_layout!!.visibility = View.VISIBLE
                confirm_pwd_layout!!.visibility = View.GONE
            }

            MODIFY_PASSWORD_STEP_3 -> {
                this.step = MODIFY_PASSWORD_STEP_3
                title_bar!!.clearRightButtons()
                title_bar!!.setTitle(R.string.password_security_txt)
                title_bar!!.setRightButton(getText(R.string.complete_txt), View.OnClickListener {
                    val oldPassword = old_pwd_et!!.getText().toString()
                    val newPassword = new_pwd_et!!.getText().toString()
                    val confirmPassword = confirm_pwd_et!!.getText().toString()
                    // Checks run in this order: mismatch, password rules, then network; the wait
                    // dialog is shown only after all three pass. For example, "abcd1234" against
                    // "abcd1235" shows password_no_equals and sends nothing.
                    if (newPassword != confirmPassword) {
                        showToast(R.string.password_no_equals)
                        return@OnClickListener
                    }

                    if (!validateNewPassword(confirmPassword)) {
                        new_pwd_et!!.requestFocus()
                        new_pwd_et!!.setSelection(new_pwd_et!!.selectionEnd)
                        return@OnClickListener
                    }

                    // The network check comes after the local checks, so an offline user still
                    // sees validation errors first.
                    if (!NetworkManager.requireInstance().getCurrentInfo().isAvailable) {
                        showToast(R.string.modify_password_fail_network_exception)
                        return@OnClickListener
                    }
                    waitDialog!!.show()
                    // confirmPassword is sent as the new password; it equals newPassword at this
                    // point because of the check above.
                    ThreadManager.getLongPool().execute(Runnable { modifyPassword(oldPassword, confirmPassword) })
                })
                confirm_pwd_et!!.requestFocus()
                old_pwd_layout!!.visibility = View.GONE
                new_pwd_layout!!.visibility = View.GONE
                confirm_pwd_layout!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * An empty password shows password_is_null, and one shorter than 8 characters shows
     * password_short_hint formatted with 8. Otherwise ValidateUtil.isValidPassword decides. For
     * example, "abc" fails the length check before ValidateUtil runs. Together with the
     * 16-character clip, accepted lengths are 8 to 16.
     */
    private fun validateNewPassword(password: String): Boolean {
        if ("" == password) {
            showToast(R.string.password_is_null)
            return false
        } else if (password.length < 8) {
            showToast(getString(R.string.password_short_hint, 8))
            return false
        } else if (!ValidateUtil.isValidPassword(password)) {
            showToast(R.string.pwd_fail_hint)
            return false
        } else {
            return true
        }
    }

    override fun finish() {
        super.finish()
        // No enter animation, and a fade_down exit on every finish, including after a successful
        // change.
        overridePendingTransition(0, R.anim.fade_down)
    }
}
