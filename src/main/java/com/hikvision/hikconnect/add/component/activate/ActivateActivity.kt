/*
 * Guides the user through activating a device and then through the follow-up password steps,
 * showing one of five layouts at a time according to the current page state. Device details arrive
 * as an intent extra and are read in initViews; initData then picks an ISAPI or a default
 * presenter, and onCreate wires the inputs and chooses the first page. User actions call presenter
 * methods, and the presenter answers through onActivateResult, onActivateError and
 * onSetHikServerResult, which move the page state forward or open error dialogs. The flow ends in
 * finishWithResult, which returns cancel, success (with the chosen passwords) or retry to the
 * caller.
 */
package com.hikvision.hikconnect.add.component.activate

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.component.R
import com.hikvision.hikconnect.add.component.wificonfig.ap.aroutes.ApConfigService
import com.hikvision.hikconnect.sdk.arouter.localmgt.LocalMgtService
import com.hikvision.ys.LogUtil
import com.hikvision.ys.UnionBaseActivity
import com.hikvision.ys.pub.ap.AP_TYPE
import com.hikvision.ys.pub.ap.ApDeviceInfo
import com.hikvision.ys.pub.sadp.SadpDeviceInfo
import com.hikvision.ys.pub.widget.UnionEditText
import com.hikvision.ys.pub.wifi.WifiBizUtil
import kotlinx.android.synthetic.main.hc_add_activity_activate.*
import java.util.Locale

/**
 * Registered with ARouter under this path, so other modules open the screen by route rather than
 * by class.
 */
@Route(path = "/addComponentModule/device/active")
class ActivateActivity :
    UnionBaseActivity<ActivateContract.View, ActivateContract.Presenter>(), View.OnClickListener,
    ActivateContract.View {

    /**
     * Copied from the device's full serial number in initViews.
     */
    private var serialNumber: String = ""

    /**
     * Set once in initViews from the intent extra; every later step reads its activation, platform
     * and network flags.
     */
    private var deviceInfo: ApDeviceInfo? = null
    /**
     * Sent as the second argument of setHikServerState and returned as the "adminPassword" extra
     * on success. It is filled from the activation result, from the verified device password, or
     * from the activation field when no device password is needed.
     */
    private var adminPassword: String? = null
    /**
     * Holds the video encryption password once it passes the ABCDEF check. It is the first
     * argument of setHikServerState and is returned as the "password" extra on success.
     */
    private var password: String? = null
    /**
     * 设备服务密码
     */
    private var devicePassword: String? = null

    /**
     * Saved from the video password field before switching to the device password page, so
     * setPageState(STATE_SET_PASSWORD) can put it back in the field later.
     */
    private var videoPassword: String? = null

    /**
     * Holds the back button added to the title bar; its click goes through handleBack just like
     * the hardware back key.
     */
    private lateinit var titleBarButton: Button

    /**
     * One of the STATE_* constants, written only by setPageState; handleBack and
     * onSetHikServerResult branch on it.
     */
    private var state = 0
    // 是否需要输入设备密码 , 默认不需要输入
    private var needInputDevicePassword = false

    /**
     * Supplies the layout that the synthetic view properties such as passwordETV and
     * ll_activate_before resolve against.
     */
    override fun getLayoutId(): Int {
        return R.layout.hc_add_activity_activate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the screen is created in portrait from the start.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)

        // The title bar back button calls handleBack, so it behaves exactly like the system back
        // key.
        titleBarButton = titleBar!!.addBackButton { handleBack(state) }
        findViewById<Button>(R.id.activateNext)?.setOnClickListener(this)
        findViewById<Button>(R.id.activateBtn)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.view_deal_layout)?.setOnClickListener(this)
        findViewById<Button>(R.id.openHCNextBtn)!!.setOnClickListener(this)
        findViewById<Button>(R.id.device_pwd_verify_Btn)!!.setOnClickListener(this)
        findViewById<Button>(R.id.setVideoEncryptionPwdBtn)!!.setOnClickListener(this)
        findViewById<UnionEditText>(R.id.passwordETV)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // The activation button turns on at 8 characters; startActivation still rejects
                // weak passwords afterwards.
                findViewById<Button>(R.id.activateBtn)?.isEnabled = s.toString().length >= 8
            }
        })

        findViewById<CheckBox>(R.id.activate_pwd_status_cb).setOnCheckedChangeListener { buttonView, isChecked ->
            updateActivatePwdVisibility()
        }
        // Setting the box to checked fires the listener only if the value changes, so the explicit
        // update below makes sure the field starts masked either way.
        findViewById<CheckBox>(R.id.activate_pwd_status_cb).isChecked = true
        updateActivatePwdVisibility()

        findViewById<CheckBox>(R.id.set_valid_pwd_status_cb).setOnCheckedChangeListener { buttonView, isChecked ->
            updateValidPwdVisibility()
        }
        findViewById<CheckBox>(R.id.set_valid_pwd_status_cb).isChecked = true
        updateValidPwdVisibility()

        findViewById<CheckBox>(R.id.set_video_pwd_status_cb).setOnCheckedChangeListener { buttonView, isChecked ->
            updateVideoPwdVisibility()
        }
        findViewById<CheckBox>(R.id.set_video_pwd_status_cb).isChecked = true
        updateVideoPwdVisibility()

        // The agreement checkbox is the only thing that enables the next button on the agreement
        // page.
        findViewById<CheckBox>(R.id.agree_deal_cb).setOnCheckedChangeListener { buttonView, isChecked ->
            findViewById<Button>(R.id.openHCNextBtn)!!.isEnabled = isChecked
        }

        findViewById<UnionEditText>(R.id.et_openHCServer)!!.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Uses isPasswordValid, so 8 or more characters enable the button. The click
                // handler also caps the length at 16: a 17-character entry enables the button but
                // only shows a toast.
                findViewById<Button>(R.id.device_pwd_verify_Btn)!!.isEnabled =
                    isPasswordValid(findViewById<UnionEditText>(R.id.et_openHCServer)!!.text.toString())
            }
        })

        findViewById<UnionEditText>(R.id.et_video_encryption_password)!!.addTextChangedListener(
            object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    // The video encryption button needs at least 6 characters; the ABCDEF value is
                    // rejected later, in onClick.
                    findViewById<Button>(R.id.setVideoEncryptionPwdBtn)!!.isEnabled =
                        s.toString().length >= 6
                }
            })

        // deviceInfo is assigned only in initViews, so this branch sees a device only if initViews
        // has already run. An isActivated value of 0 means an existing device password must be
        // entered, and the screen opens straight on the agreement page; otherwise it opens on the
        // activation page.
        if (deviceInfo != null) {
            needInputDevicePassword = deviceInfo!!.isActivated == 0
            if (needInputDevicePassword) {
                setPageState(STATE_HC_DEAL)
            } else {
                setPageState(STATE_ACTIVATEING)
            }
        } else {
            needInputDevicePassword = false
            setPageState(STATE_ACTIVATEING)
        }
        LogUtil.warn(
            "ActivateActivity",
            "onCreate" + "SADP_ISACTIVATE:" + ActivateManager.SADP_ISACTIVATE + "SADP_ISMODIFY_PASSWORD:" + ActivateManager.SADP_ISMODIFY_PASSWORD + "SADP_HC_PLAFORM:" + ActivateManager.SADP_HC_PLAFORM + "SADP_HC_ENABLEPLAFORM:" + ActivateManager.SADP_HC_ENABLEPLAFORM
        )
    }

    /**
     * Chooses the presenter from the device's AP configuration type. Both presenters get the same
     * device info and this view, so later calls go through the common contract no matter which one
     * was built.
     */
    override fun initData() {
        if (deviceInfo?.apConfigType == AP_TYPE.HIK_PRIVATE_ISAPI) {
            presenter = ActivateIsapiPresenter(deviceInfo!!, this)
        } else {
            presenter = ActivatePresenter(deviceInfo!!, this)
        }
    }

    /**
     * Checked shows the text masked and unchecked shows it plain. The cursor is then moved back to
     * the end so typing continues after the existing text.
     */
    private fun updateActivatePwdVisibility() {
        findViewById<UnionEditText>(R.id.passwordETV)!!.transformationMethod =
            if (findViewById<CheckBox>(R.id.activate_pwd_status_cb)!!.isChecked) PasswordTransformationMethod.getInstance() else HideReturnsTransformationMethod.getInstance()
        findViewById<UnionEditText>(R.id.passwordETV)!!.setSelection(
            findViewById<UnionEditText>(
                R.id.passwordETV
            )!!.text.toString().length
        )
    }

    /**
     * Does the same as updateActivatePwdVisibility, for the device password field and its
     * checkbox.
     */
    private fun updateValidPwdVisibility() {
        findViewById<UnionEditText>(R.id.et_openHCServer)!!.transformationMethod =
            if (findViewById<CheckBox>(R.id.set_valid_pwd_status_cb)!!.isChecked) PasswordTransformationMethod.getInstance() else HideReturnsTransformationMethod.getInstance()
        findViewById<UnionEditText>(R.id.et_openHCServer)!!.setSelection(
            findViewById<UnionEditText>(
                R.id.et_openHCServer
            )!!.text.toString().length
        )
    }

    /**
     * Does the same as updateActivatePwdVisibility, for the video encryption password field and
     * its checkbox.
     */
    private fun updateVideoPwdVisibility() {
        findViewById<UnionEditText>(R.id.et_video_encryption_password)!!.transformationMethod =
            if (findViewById<CheckBox>(R.id.set_video_pwd_status_cb)!!.isChecked) PasswordTransformationMethod.getInstance() else HideReturnsTransformationMethod.getInstance()
        findViewById<UnionEditText>(R.id.et_video_encryption_password)!!.setSelection(
            findViewById<UnionEditText>(
                R.id.et_video_encryption_password
            )!!.text.toString().length
        )
    }

    /**
     * Used on the activation pages. Confirming leaves with RESULT_CODE_ACTIVATE_CANCEL; the
     * negative button only closes the dialog.
     */
    private fun showCancelDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.hc_add_device_activation_cancel_tip)
            .setPositiveButton(R.string.hc_public_confirm) { _, _ ->
                finishWithResult(RESULT_CODE_ACTIVATE_CANCEL)
            }
            .setNegativeButton(R.string.hc_public_cancel, null).create().show()
    }

    /**
     * Used on the agreement page. It shows a different message but ends in the same cancel result
     * as showCancelDialog.
     */
    private fun showExitDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.exit_add_tip)
            .setPositiveButton(R.string.hc_public_confirm) { dialog, which ->
                finishWithResult(RESULT_CODE_ACTIVATE_CANCEL)
            }
            .setNegativeButton(R.string.hc_public_cancel, null).create().show()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.activateNext -> {
                // Moves from the pre-activation page to the activation form.
                setPageState(STATE_ACTIVATEING)
            }
            R.id.activateBtn -> {
                startActivation()
            }
            R.id.view_deal_layout -> {
                // The agreement link only asks the local management service, if one is found, to
                // clear its local cache.
                val localMgtService = ARouter.getInstance()
                    .navigation(LocalMgtService::class.java)
                localMgtService?.clearLocalCache()
            }
            R.id.openHCNextBtn -> {
                // After the agreement, a device that was already active needs its device password
                // verified first; a newly activated one goes straight to the video password page.
                if (needInputDevicePassword) {
                    setPageState(STATE_DEVICE_PASSWORD)
                } else {
                    setPageState(STATE_SET_PASSWORD)
                }
            }
            R.id.device_pwd_verify_Btn -> {
                // Whitespace and control characters at both ends are trimmed before the length
                // check. For example, " abcdefgh " becomes 8 characters and passes.
                devicePassword = findViewById<UnionEditText>(R.id.et_openHCServer)!!.text.toString().trim { it <= ' ' }
                // 校验: 8 - 16 个字符
                if (devicePassword!!.length in 8..16) {
                    // The verified device password becomes the admin password for every later
                    // setHikServerState call.
                    adminPassword = devicePassword
                    // If the presenter reports hikServerOpened, the server state is sent right
                    // away with the current (possibly empty) video password; otherwise the user
                    // goes on to set the video password first.
                    if (presenter != null && presenter!!.hikServerOpened) {
                        presenter!!.setHikServerState(password ?: "", adminPassword ?: "")
                    } else {
                        setPageState(STATE_SET_PASSWORD)
                    }

                } else {
                    showToast(R.string.hc_add_device_activating_password_tip)
                }
            }
            R.id.setVideoEncryptionPwdBtn -> {
                val pwd = findViewById<UnionEditText>(R.id.et_video_encryption_password)!!.text.toString().trim { it <= ' ' }
                // On the path without device verification, the password typed during activation
                // serves as the admin password.
                if (!needInputDevicePassword) {
                    // 本次设备需要激活，密码即为激活密码
                    val activePassword = findViewById<UnionEditText>(R.id.passwordETV)!!.text.toString()
                    adminPassword = activePassword
                }
                // Compared after uppercasing, so "abcdef" and "AbCdEf" are refused just like
                // "ABCDEF", and password stays unchanged.
                val isABCDEF = pwd.uppercase(Locale.getDefault()) == "ABCDEF"
                if (isABCDEF) {
                    AlertDialog.Builder(this)
                        .setMessage(R.string.hc_add_not_allow_abcdef)
                        .setPositiveButton(R.string.hc_public_certain) { dialog, which ->

                        }.create().show()
                } else {
                    password = pwd
                    if (presenter != null) {
                        // Sends the video and admin passwords together; null values become empty
                        // strings. The answer arrives in onSetHikServerResult.
                        presenter!!.setHikServerState(password ?: "", adminPassword ?: "")
                    }
                }
            }
        }
    }

    /**
     * Checks the typed password with ActivateManager.isWeakPassword and stops with a toast if it
     * fails. Otherwise it hides the keyboard and hands the password to the presenter; the answer
     * comes back through onActivateResult or onActivateError.
     */
    private fun startActivation() {
        val manager = ActivateManager.getInstance()
        val isWeakPassword = ActivateManager.isWeakPassword(
            passwordETV?.text.toString()
        )
        if (isWeakPassword) {
            showToast(R.string.hc_add_device_activating_password_tip)
            return
        }
        hideInputMethod()
        val password = passwordETV?.text.toString()
        if (presenter != null) {
            presenter!!.activateDevice(password)
        }
    }

    /**
     * Shows activation progress on the button itself and disables it to block repeat taps;
     * onActivateResult restores both the text and the enabled state.
     */
    override fun showWaitingDialog() {
        activateBtn?.setText(R.string.hc_add_device_activating_process)
        activateBtn?.isEnabled = false
    }

    override fun onActivateResult(
        result: ActivateContract.ActivateResult,
        adminPassword: String
    ) {
        // Ignores late results once the activity is closing, so no dialogs or state changes happen
        // on a screen that is going away.
        if (isFinishing) {
            return
        }
        activateBtn?.isEnabled = true
        activateBtn?.setText(R.string.hc_add_device_activate)

        // Status 1 counts as success. If the device has the platform enabled but not opened, the
        // agreement page follows; every other success finishes immediately.
        if (result.status == 1) {
            this.adminPassword = adminPassword
            if (deviceInfo!!.enableHCPlatform == 1 && deviceInfo!!.isOpenHCPlatform != 1) {
                setPageState(STATE_HC_DEAL)
            } else if (deviceInfo!!.enableHCPlatform == 1) {
                finishWithResult(RESULT_CODE_ACTIVATE_SUCCESS)
            } else {
                finishWithResult(RESULT_CODE_ACTIVATE_SUCCESS)
            }

        } else {
            // Code 2020 shows the risk-password toast and leaves the user on the form; any other
            // failure opens the retry dialog.
            if (result.errorCode == 2020) {
                showToast(R.string.hc_public_active_risk_password_tips)
            } else {
                showErrorDialog(DIALOG_TYPE_ACTIVATE_FAIL, 0)
            }

        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is always consumed here, so leaving the screen goes through the
        // confirmation dialogs or page steps in handleBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack(state)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivateError(error: Int) {
        LogUtil.warn("制造设备激活设置密码不开启hc", "失败")
        // Code 2024 shows the invalid dialog with ActivateManager's retryTime, and 2018 the locked
        // dialog with its surplusLockTime; every other code gets the generic failure dialog.
        if (error == 2024) {
            val manager = ActivateManager.getInstance()
            showErrorDialog(DIALOG_TYPE_S2_PIN_INVALID, manager.retryTime)
        } else if (error == 2018) {
            val manager = ActivateManager.getInstance()
            showErrorDialog(DIALOG_TYPE_S2_PIN_LOCKED, manager.surplusLockTime)
        } else {
            showErrorDialog(DIALOG_TYPE_S2_FAIL, 0)
        }
    }

    /**
     * Success returns the passwords to the caller. On failure, the feedback depends on whether a
     * device password was needed, whether the presenter reports hikServerOpened, and which page is
     * showing.
     */
    override fun onSetHikServerResult(isSuccess: Boolean, errorCode: Int) {
        if (isSuccess) {
            finishWithResult(RESULT_CODE_ACTIVATE_SUCCESS)
        } else {
            LogUtil.warn("ActivateActivity", "onPostExecute:第二步失败 resultCode $errorCode")
            if (needInputDevicePassword && (presenter == null || !presenter!!.hikServerOpened)) {
                // On the device password page, codes 2018 and 2024 show toasts with the lock time
                // or the remaining tries, so the user can retype without leaving the page.
                if (state == STATE_DEVICE_PASSWORD) {
                    if (errorCode == 2018) {
                        val errorText = resources.getString(R.string.hc_add_verify_device_pwd_error_by_lock)
                        val manager = ActivateManager.getInstance()
                        showToast(errorText, manager.surplusLockTime)
                    } else if (errorCode == 2024) {
                        val errorText = resources.getString(R.string.hc_add_verify_device_pwd_error_hint)
                        val manager = ActivateManager.getInstance()
                        showToast(errorText, manager.retryTime)
                    } else {
                        showErrorDialog(DIALOG_TYPE_S2_FAIL, 0)
                    }
                } else {
                    // On any other page the device password field is cleared first, so a retry
                    // from the device password page starts empty.
                    findViewById<UnionEditText>(R.id.et_openHCServer)!!.setText("")
                    if (errorCode == 2018) {
                        val manager = ActivateManager.getInstance()
                        showErrorDialog(DIALOG_TYPE_S2_PIN_LOCKED, manager.surplusLockTime)
                    } else if (errorCode == 2024) {
                        val manager = ActivateManager.getInstance()
                        showErrorDialog(DIALOG_TYPE_S2_PIN_INVALID, manager.retryTime)
                    } else {
                        showErrorDialog(DIALOG_TYPE_S2_FAIL, 0)
                    }
                }
            } else if (needInputDevicePassword && presenter != null && presenter!!.hikServerOpened) {
                if (errorCode == 2018) {
                    val manager = ActivateManager.getInstance()
                    showErrorDialog(DIALOG_TYPE_S2_PIN_LOCKED, manager.surplusLockTime)
                } else if (errorCode == 2024) {
                    val errorText = resources.getString(R.string.hc_add_verify_device_pwd_error_hint)
                    val manager = ActivateManager.getInstance()
                    showToast(errorText, manager.retryTime)
                } else {
                    showErrorDialog(DIALOG_TYPE_S2_FAIL, 0)
                }

            } else {
                showErrorDialog(DIALOG_TYPE_S2_FAIL, 0)
            }
        }

    }


    /**
     * attachExtra is put into the message for the locked and invalid dialogs only; the other two
     * types ignore it.
     */
    private fun showErrorDialog(dialogType: Int, attachExtra: Int) {
        when (dialogType) {
            DIALOG_TYPE_ACTIVATE_FAIL -> {
                AlertDialog.Builder(this@ActivateActivity)
                    .setMessage(R.string.hc_add_device_retry_activation)
                    .setPositiveButton(R.string.hc_public_retry) { _, _ ->
                        if (deviceInfo != null
                            && deviceInfo!!.netConfigType == 1
                            && !WifiBizUtil.isConnectedToWifi("HAP_${deviceInfo?.deviceSerialNo}")
                        ) {
                            finishWithResult(RESULT_CODE_RETRY_ACTIVATE)
                        } else {
                            startActivation()
                        }
                    }
                    .setNegativeButton(R.string.hc_public_cancel) { dialog, which -> }.create().show()
            }
            DIALOG_TYPE_S2_FAIL -> {
                AlertDialog.Builder(this)
                    .setMessage(resources.getString(R.string.hc_add_detail_open_alarm_fail))
                    .setPositiveButton(R.string.hc_public_retry) { dialog, which ->
                        if (deviceInfo != null
                            && deviceInfo!!.netConfigType == 1
                            && !WifiBizUtil.isConnectedToWifi(
                                "HAP_${deviceInfo?.deviceSerialNo}"
                            )
                        ) {
                            finishWithResult(RESULT_CODE_RETRY_ACTIVATE)
                        } else if (presenter != null) {
                            presenter!!.setHikServerState(password ?: "", adminPassword ?: "")
                        }
                    }
                    .setNegativeButton(R.string.hc_public_cancel) { dialog, which ->
                        finishWithResult(
                            RESULT_CODE_ACTIVATE_CANCEL
                        )
                    }.create().show()
            }
            DIALOG_TYPE_S2_PIN_LOCKED -> {
                AlertDialog.Builder(this)
                    .setMessage(
                        resources.getString(R.string.hc_add_verify_device_pwd_error_by_lock, attachExtra)
                    )
                    .setPositiveButton(
                        resources.getText(R.string.hc_public_confirm)
                    ) { dialog, which -> }
                    .create().show()
            }
            DIALOG_TYPE_S2_PIN_INVALID -> {
                AlertDialog.Builder(this)
                    .setMessage(resources.getString(R.string.hc_add_device_pwd_error_dialog_text, attachExtra))
                    .setPositiveButton(R.string.hc_add_modify_safemode_modify_tx) { dialog, which ->
                        while (needInputDevicePassword
                            && (presenter == null || !presenter!!.hikServerOpened)
                        ) {
                            videoPassword = findViewById<UnionEditText>(R.id.et_video_encryption_password)!!.text.toString().trim { it <= ' ' }
                            setPageState(STATE_DEVICE_PASSWORD)
                            break
                        }
                    }
                    .setNegativeButton(R.string.hc_public_cancel) { dialog, which ->
                        finishWithResult(
                            RESULT_CODE_ACTIVATE_CANCEL
                        )
                    }.create().show()
            }
        }
    }


    override fun onBackPressed() {
        handleBack(state)
    }

    /**
     * The pages before and during activation ask to cancel, and the agreement page asks to exit.
     * Both password pages step back to the agreement page, and any other state ignores back.
     */
    private fun handleBack(currentState: Int) {
        hideInputMethod()
        when (currentState) {
            STATE_DEVICE_INIT -> {
                showCancelDialog()
            }
            STATE_ACTIVATEING -> {
                showCancelDialog()
            }
            STATE_HC_DEAL -> {
                showExitDialog()
            }
            STATE_DEVICE_PASSWORD, STATE_SET_PASSWORD -> {
                setPageState(STATE_HC_DEAL)
            }
            else -> {
            }
        }
    }

    /**
     * Stores the state first, then shows exactly one of the five layouts and sets the matching
     * title. An unknown value is still stored but leaves the layouts unchanged.
     */
    private fun setPageState(state: Int) {
        this.state = state
        when (state) {
            // The init page looks views up with safe calls, while the other pages use the
            // synthetic properties with !!.
            ActivateActivity.STATE_DEVICE_INIT -> {
                findViewById<LinearLayout>(R.id.ll_activate_before)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.activateing_layout)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_open_server_deal)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.verify_device_pwd_layout)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_set_video_password)?.visibility = View.GONE
                titleBar?.setTitle(R.string.hc_add_device_activating_device)
            }
            ActivateActivity.STATE_ACTIVATEING -> {
                ll_activate_before!!.visibility = View.GONE
                activateing_layout!!.visibility = View.VISIBLE
                ll_open_server_deal!!.visibility = View.GONE
                verify_device_pwd_layout!!.visibility = View.GONE
                ll_set_video_password!!.visibility = View.GONE
                this.state = STATE_ACTIVATEING
                titleBar!!.setTitle(R.string.hc_add_device_activating_device)
            }
            ActivateActivity.STATE_HC_DEAL -> {
                ll_activate_before!!.visibility = View.GONE
                activateing_layout!!.visibility = View.GONE
                ll_open_server_deal!!.visibility = View.VISIBLE
                verify_device_pwd_layout!!.visibility = View.GONE
                ll_set_video_password!!.visibility = View.GONE
                this.state = STATE_HC_DEAL
                titleBar!!.setTitle(R.string.hc_add_open_hc_title)
            }
            ActivateActivity.STATE_DEVICE_PASSWORD -> {
                ll_activate_before!!.visibility = View.GONE
                activateing_layout!!.visibility = View.GONE
                ll_open_server_deal!!.visibility = View.GONE
                verify_device_pwd_layout!!.visibility = View.VISIBLE
                ll_set_video_password!!.visibility = View.GONE
                this.state = STATE_DEVICE_PASSWORD
                titleBar!!.setTitle(R.string.hc_add_verify_device_pwd)
            }
            ActivateActivity.STATE_SET_PASSWORD -> {
                ll_activate_before!!.visibility = View.GONE
                activateing_layout!!.visibility = View.GONE
                ll_open_server_deal!!.visibility = View.GONE
                verify_device_pwd_layout!!.visibility = View.GONE
                ll_set_video_password!!.visibility = View.VISIBLE
                this.state = STATE_SET_PASSWORD

                // Puts back the video password saved by the invalid-PIN dialog and moves the
                // cursor to its end; if nothing was saved, the field keeps its current text.
                if (!TextUtils.isEmpty(videoPassword)) {
                    findViewById<UnionEditText>(R.id.et_video_encryption_password)!!.setText(videoPassword)
                    findViewById<UnionEditText>(R.id.et_video_encryption_password)!!.requestFocus()
                    findViewById<UnionEditText>(
                        R.id.et_video_encryption_password
                    )!!.setSelection(videoPassword!!.length)
                }
                titleBar!!.setTitle(R.string.hc_add_setting_video_encryption_pwd)
            }
            else -> {
            }
        }
    }

    /**
     * Success adds the "password" and "adminPassword" extras only when they are set.
     * RESULT_CODE_RETRY_ACTIVATE carries no data, and any other code, including unknown ones, ends
     * as RESULT_CODE_ACTIVATE_CANCEL.
     */
    private fun finishWithResult(code: Int) {
        when (code) {
            RESULT_CODE_ACTIVATE_SUCCESS -> {
                val intent = Intent()
                if (password != null) {
                    intent.putExtra("password", password)
                }
                if (adminPassword != null) {
                    intent.putExtra("adminPassword", adminPassword)
                }
                setResult(RESULT_CODE_ACTIVATE_SUCCESS, intent)
                finish()
            }
            RESULT_CODE_RETRY_ACTIVATE -> {
                setResult(RESULT_CODE_RETRY_ACTIVATE)
                finish()
            }
            else -> {
                setResult(RESULT_CODE_ACTIVATE_CANCEL)
                finish()
            }
        }

    }

    companion object {
        /**
         * Dialog types are used only inside showErrorDialog.
         */
        private const val DIALOG_TYPE_ACTIVATE_FAIL = 21
        private const val DIALOG_TYPE_S2_FAIL = 20
        private const val DIALOG_TYPE_S2_PIN_LOCKED = 23
        private const val DIALOG_TYPE_S2_PIN_INVALID = 22

        /**
         * Page states are stored in state and passed to setPageState and handleBack.
         */
        const val STATE_DEVICE_INIT = 10

        const val STATE_ACTIVATEING = 11

        const val STATE_HC_DEAL = 12
        const val STATE_DEVICE_PASSWORD = 13
        const val STATE_SET_PASSWORD = 14

        /**
         * Result codes given to setResult; callers tell the outcomes apart by these values.
         */
        const val RESULT_CODE_ACTIVATE_CANCEL = 1
        const val RESULT_CODE_ACTIVATE_SUCCESS = 2
        const val RESULT_CODE_RETRY_ACTIVATE = 4

        @JvmStatic
        fun isPasswordValid(password: String): Boolean {
            return TextUtils.isEmpty(password).not() && password.length >= 8
        }
    }

    override fun initViews() {
        // Asks the AP configuration service, if found, to prepare before the device info is read.
        val apConfigService = ARouter.getInstance()
            .navigation(ApConfigService::class.java)
        apConfigService?.prepare()

        val string =
            resources.getString(R.string.app_name) + "  " + resources.getString(R.string.hc_public_servic_item_text)

        // Shows the app name and the service text joined by two spaces, underlined with an HTML u
        // tag.
        findViewById<TextView>(R.id.view_deal)!!.text = Html.fromHtml("<u>$string</u>")


        val serializableExtra = intent.getSerializableExtra(
            "key_sadp_device_info"
        )

        // A SadpDeviceInfo extra is converted into an ApDeviceInfo; any other extra is cast
        // directly.
        deviceInfo = if (serializableExtra is SadpDeviceInfo) {
            ApDeviceInfo.convertBySadp(serializableExtra)
        } else {
            serializableExtra as ApDeviceInfo
        }

        // Without device info the screen closes before anything reads it.
        if (deviceInfo == null) {
            finish()
            return
        }

        // Pre-fills the video encryption field with the device's verify code. The button is
        // enabled only when that code has at least 6 characters, so "123456" enables it and
        // "12345" does not.
        if (!TextUtils.isEmpty(deviceInfo!!.verifyCode)) {
            findViewById<UnionEditText>(R.id.et_video_encryption_password).setText(deviceInfo!!.verifyCode)
            findViewById<Button>(R.id.setVideoEncryptionPwdBtn)!!.isEnabled = deviceInfo!!.verifyCode.toString().length >= 6
        }

        serialNumber = deviceInfo!!.fullSerialNo
    }
}
