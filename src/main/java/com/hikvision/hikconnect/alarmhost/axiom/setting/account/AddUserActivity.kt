/*
 * Collects a new user's name, login password, its confirmation and an optional keypad password for
 * the current Axiom hub, and for administrators also related subsystems and a permission set, then
 * passes the checked values to AddUserPresenter. Capabilities keyed by the hub serial are read
 * from CapabilityManager when the activity is built; if the remote permission capability is not
 * cached, it is fetched and stored before closeDialog decides which admin-only rows to show. Each
 * text watcher stores its field and recomputes submit_btn.isEnabled through clearStatus, and two
 * child screens send subsystem and permission choices back through onActivityResult. submit runs
 * local checks, including a duplicate-name lookup in the cached user list, before calling the
 * presenter.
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
import android.view.MotionEvent
import android.view.View
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.UserPermissionInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SecurityCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionCapResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserPermissionEnum
import com.hikvision.hikconnect.sdk.util.AxiomAuthUtil
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import kotlinx.android.synthetic.main.activity_add_user.*
import java.io.Serializable
import java.util.regex.Pattern

/**
 * 新增用户界面
 */
class AddUserActivity : BaseAxiomActivity(), View.OnClickListener, AddUserContract.View {

    companion object

    /**
     * Chooses the keypad field's transformation: false masks the text, true shows it.
     */
    private var showPassword = false

    private var userName: String? = null

    private var password: String? = null

    private var confirmPassword: String? = null

    private var keypadPassword: String? = null

    private var presenter: AddUserPresenter? = null

    /**
     * Set in closeDialog; it decides whether the admin rows are shown and which addUser overload
     * submit calls.
     */
    private var administrator = false
    /**
     * Cleared when the security capability has no keypadPassword entry; clearStatus and submit
     * then skip every keypad check.
     */
    private var keypadEnabled = true

    /**
     * The device serial is the key for capability, user info and user list lookups on this screen.
     */
    private val operatorName: String = AxiomHubDataManager.getInstance().getDeviceSerial()
    /**
     * May be null; readers fall back to keypad bounds of 4 and 6 and an iteration count of 100.
     */
    private var securityCap: SecurityCapResp? =
            CapabilityManager.getInstance().getSecurityCap(operatorName)
    private var remotePermissionCap: UserPermissionCapResp.RemotePermissionCap? =
            CapabilityManager.getInstance().getUserRemotePermissionCap(operatorName)
    /**
     * Holds the subsystem numbers picked in RelateOperatorSubsysActivity; it is sent out as the
     * current selection and refilled in place from the result.
     */
    private val relatedSubsystems = arrayListOf<Int>()

    /**
     * Seeded in onCreate and replaced as a whole by the list that UserPermissionListActivity
     * returns.
     */
    private val permissionList = mutableListOf<UserPermissionInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_user)
        presenter = AddUserPresenter(this, this)


        // Seven permissions in a fixed order; this order is what the permission screen receives
        // and what updatePermissionText follows when it joins names.
        permissionList.add(UserPermissionInfo(UserPermissionEnum.LOG_STATE_CHECK,
                getString(UserPermissionEnum.LOG_STATE_CHECK.resId), false, true))
        permissionList.add(UserPermissionInfo(UserPermissionEnum.ALARM_OUTPUT_UPLOAD,
                getString(UserPermissionEnum.ALARM_OUTPUT_UPLOAD.resId), false, true))
        permissionList.add(UserPermissionInfo(UserPermissionEnum.ZONE_BY_PASS,
                getString(UserPermissionEnum.ZONE_BY_PASS.resId), false, true))
        permissionList.add(UserPermissionInfo(UserPermissionEnum.UPGRADE,
                getString(UserPermissionEnum.UPGRADE.resId), false, true))
        permissionList.add(UserPermissionInfo(UserPermissionEnum.PARAM_CONFIG,
                getString(UserPermissionEnum.PARAM_CONFIG.resId), false, true))
        permissionList.add(UserPermissionInfo(UserPermissionEnum.ARM,
                getString(UserPermissionEnum.ARM.resId), false, true))
        permissionList.add(UserPermissionInfo(UserPermissionEnum.DISARM,
                getString(UserPermissionEnum.DISARM.resId), false, true))

        title_bar.setTitle(R.string.add_user)
        title_bar.addBackButton()

        // showPassword is still false here, so the keypad field starts masked.
        et_keypad_password.transformationMethod = if (showPassword) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }
        // The tip shows the keypad length range, for example 4 and 6 when the capability gives no
        // bounds.
        tv_key_pad_pwd_tip.text = getString(R.string.name_hint_format,
                securityCap?.keypadPassword?.min ?: 4, securityCap?.keypadPassword?.max ?: 6)

        ly_relate_subsys.setOnClickListener(this)
        ly_permission.setOnClickListener(this)
        submit_btn.setOnClickListener(this)
        // The length filter caps input at the maximum; the minimum is enforced only in submit.
        et_keypad_password.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(securityCap?.keypadPassword?.max ?: 6))
        et_password.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(16))
        et_confirm_password.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(16))

        et_username.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var editTexts = s.toString()
                // setText re-enters this watcher with the shortened text, so the last character
                // keeps being dropped until the display width is at most 32.
                if (StringUtils.getDisplayWidth(editTexts) > 32) {
                    editTexts = editTexts.substring(0, editTexts.length - 1)
                    et_username.setText(editTexts)
                    et_username.setSelection(et_username.text.toString().length)
                }
                // Strips every character in the CJK range U+4E00 to U+9FA5; this setText also
                // re-enters the watcher with the cleaned text.
                val pattern = Pattern.compile("[\u4E00-\u9FA5]")
                val matcher = pattern.matcher(editTexts)
                if (matcher.find()) {
                    et_username.setText(matcher.replaceAll(""))
                    et_username.setSelection(et_username.text.toString().length)
                }
                // Read back from the field rather than editTexts, so the stored name reflects both
                // trims.
                userName = et_username.text.toString()
                submit_btn.isEnabled = clearStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        et_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                password = s.toString()
                submit_btn.isEnabled = clearStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        et_confirm_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                confirmPassword = s.toString()
                submit_btn.isEnabled = clearStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        et_keypad_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                keypadPassword = s.toString()
                submit_btn.isEnabled = clearStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // The checkbox works inverted: checked masks the keypad password, unchecked shows it.
        pwd_status_cb.setOnCheckedChangeListener { _, isChecked ->
            showPassword = !isChecked
            et_keypad_password.transformationMethod = if (showPassword) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
        }
        // Without a keypad capability the keypad row and tip are hidden, keypadPassword stays
        // null, and the presenter receives null.
        if (null == securityCap || null == securityCap?.keypadPassword) {
            keypadEnabled = false
            ly_keypad_password.visibility = View.GONE
            tv_key_pad_pwd_tip.visibility = View.GONE
        }
        // With a cached capability, visibility is applied at once; otherwise the capability is
        // fetched, stored in CapabilityManager and read back before closeDialog runs.
        if (null != remotePermissionCap) {
            closeDialog()
        } else {
            showWaitingDialog()
            AxiomRepository.getOperatorUserPermissionCap(operatorName).asyncRemote(
                    object : AxiomAsyncListener<UserPermissionCapResp, Throwable>(this@AddUserActivity) {
                        override fun onSuccess(data: UserPermissionCapResp) {
                            dismissWaitingDialog()
                            CapabilityManager.getInstance().setUserRemotePermissionCap(operatorName, data)
                            remotePermissionCap = CapabilityManager.getInstance()
                                    .getUserRemotePermissionCap(operatorName)
                            closeDialog()
                        }

                        override fun onFailure(throwable: Throwable) {
                            // Both failure paths dismiss the waiting dialog and hand off to the
                            // base listener's onFailure; closeDialog is not called, so the admin
                            // rows keep the visibility the layout gives them.
                            handleError(throwable as Exception)
                        }

                        override fun onError(errorInfo: Any?) {
                            handleError(errorInfo as Exception)
                        }

                        private fun handleError(exception: Exception) {
                            dismissWaitingDialog()
                            super.onFailure(exception)
                        }
                    })
        }
    }

    /** 收起输入法 **/
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The keyboard is hidden only when no child consumed the touch; the method reports every
        // event as handled.
        if (!super.dispatchTouchEvent(ev)) {
            hideInputMethod()
        }
        return true
    }

    /**
     *  检车界面按钮状态
     */
    private fun clearStatus(): Boolean {
        // A null name or one made only of whitespace counts as empty.
        if (userName?.trim()?.isEmpty() != false) {
            return false
        }
        if (password.isNullOrEmpty()) {
            return false
        }
        if (confirmPassword.isNullOrEmpty()) {
            return false
        }
        if (keypadEnabled && keypadPassword.isNullOrEmpty()) {
            return false
        }
        // Subsystems are required only while their row is visible, that is, for an administrator
        // whose capability has subSystemNo.
        if (relatedSubsystems.isEmpty() && ly_relate_subsys.visibility == View.VISIBLE) {
            return false
        }
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ly_relate_subsys -> {
                val intent =
                        Intent(this@AddUserActivity, RelateOperatorSubsysActivity::class.java)
                // Request code 1001 marks the subsystem screen and 1002 the permission screen;
                // onActivityResult branches on these codes.
                intent.putIntegerArrayListExtra("key_relate_subsys", relatedSubsystems)
                intent.putExtra("key_editable", true)
                startActivityForResult(intent, 1001)
            }
            R.id.ly_permission -> {
                val intent =
                        Intent(this@AddUserActivity, UserPermissionListActivity::class.java)
                intent.putExtra("permission_key", permissionList as Serializable)
                startActivityForResult(intent, 1002)
            }
            R.id.submit_btn -> submit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null list keeps the previous selection; otherwise each number is formatted and the
        // labels are joined with commas, so [1, 3] gives two subsystem names separated by ",".
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            val list = data?.getIntegerArrayListExtra("key_relate_subsys")
            if (null != list) {
                relatedSubsystems.clear()
                relatedSubsystems.addAll(list)
            }
            if (relatedSubsystems.isNotEmpty()) {
                val sb = StringBuilder()
                for (subsys in relatedSubsystems.iterator()) {
                    if (sb.isNotEmpty()) {
                        sb.append(",")
                    }
                    sb.append(getString(R.string.subsystem_name_format, subsys))
                }
                tv_relate_subsys.text = sb.toString()
            } else {
                tv_relate_subsys.text = ""
            }
            submit_btn.isEnabled = clearStatus()
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            // The returned list replaces the current permissions, and the label is rebuilt from
            // it.
            val list = data?.getSerializableExtra("permission_key") as MutableList<UserPermissionInfo>
            permissionList.clear()
            permissionList.addAll(list)
            updatePermissionText()
            submit_btn.isEnabled = clearStatus()
        }
    }

    private fun closeDialog() {
        // User info is looked up with the same iteration count as submit, 100 by default;
        // administrator becomes true only when the level resolves to Administrator.
        var userInfo = AxiomHubDataManager.getInstance()
                .getUserInfo(operatorName, securityCap?.keyIterateNum ?: 100)
        administrator = UserLevelEnum.getUserLevel(userInfo?.userLevel) ==
                UserLevelEnum.Administrator
        if (administrator) {
            // The subsystem row needs subSystemNo in the remote capability; when it is hidden,
            // clearStatus no longer requires a subsystem.
            if (remotePermissionCap?.subSystemNo != null) {
                ly_relate_subsys.visibility = View.VISIBLE
            } else {
                ly_relate_subsys.visibility = View.GONE
            }
            tv_permission_tip.visibility = View.VISIBLE
            ly_permission.visibility = View.VISIBLE
        } else {
            ly_relate_subsys.visibility = View.GONE
            tv_permission_tip.visibility = View.GONE
            ly_permission.visibility = View.GONE
        }
    }

    /**
     * Joins the names of the checked permissions in list order; the text is empty when none are
     * checked.
     */
    private fun updatePermissionText() {
        if (permissionList.isNotEmpty()) {
            val sb = StringBuilder()
            for (permission in permissionList) {
                if (permission.checked) {
                    if (sb.isNotEmpty()) {
                        sb.append(",")
                    }
                    sb.append(getString(permission.permission.resId))
                }
            }
            tv_permission.text = sb.toString()
        } else {
            tv_permission.text = ""
        }
    }

    private fun submit() {
        // Rejects a password made only of digits, only of lowercase or only of uppercase letters,
        // or one with no ASCII letter or digit: "abc123" and "Abc" pass, while "abcdef" and "!!!!"
        // fail.
        if (password!!.matches("[0-9]*".toRegex()) || password!!.matches("[a-z]*".toRegex())
                || password!!.matches("[A-Z]*".toRegex())
                || !password!!.matches(".*[a-z0-9A-Z]+.*".toRegex())) {
            showToast(R.string.kCheckPassword)
            et_password.requestFocus()
            return
        }
        // Compared only after the strength check, so a weak password is reported first even when
        // the two entries differ.
        if (password != confirmPassword) {
            showToast(R.string.password_no_equals)
            et_confirm_password.requestFocus()
            return
        }
        if (keypadEnabled) {
            // A missing keypad password counts as length 0; with the default minimum of 4, "123"
            // is rejected.
            val keyPadLength = keypadPassword?.length ?: 0
            val keyPadMin = securityCap?.keypadPassword?.min ?: 4
            if (keyPadLength < keyPadMin) {
                showToast(getString(R.string.name_length_min_limit_format , keyPadMin))
                et_keypad_password.requestFocus()
                return
            }
        }
        var userList = AxiomHubDataManager.getInstance().getUserList(operatorName)
        // Cached user names are stored encrypted, so the typed name is encrypted with the same
        // iteration count and compared in that form.
        val encryptedName = AxiomAuthUtil.encrypt(userName, securityCap?.keyIterateNum ?: 100)
        var existUser = userList?.UserList?.firstOrNull {
            it.userName == encryptedName
        }
        if (null != existUser) {
            showToast(R.string.user_name_is_exist)
            et_username.requestFocus()
            return
        }
        // Administrators also send the permission list and the related subsystems; other users
        // send only the name, the password and the keypad password, which may be null.
        if (administrator) {
            presenter?.addUser(userName!!, password!!, keypadPassword, permissionList, relatedSubsystems)
        } else {
            presenter?.addUser(userName!!, password!!, keypadPassword)
        }
    }
}
