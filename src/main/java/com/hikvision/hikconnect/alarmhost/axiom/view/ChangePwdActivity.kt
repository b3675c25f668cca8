/*
 * A three-step screen that changes a user's password, showing one field at a time for the old
 * password, the new password and the confirmation. The title bar's right button advances step
 * after the presenter validates the visible field. On the last step the presenter's new password
 * is encrypted with the security capability's iteration count, stored in userInfo and sent through
 * AxiomRepository.setUser with a ChangePwdListener. onCreate fetches the security capability
 * asynchronously when CapabilityManager has none cached. Shared TextWatcher callbacks cap each
 * field at 16 characters and filter new-password input against the pre-edit text.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.widget.ClearEditText
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.sdk.util.AxiomAuthUtil
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.util.LocalValidate
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.widget.TitleBar

/**
 * Desc:修改用户密码
 */
class ChangePwdActivity : BaseAxiomActivity(), ChangePwdContract.View, TextWatcher {
    companion object

    // 1:输入旧密码，2:输入新密码，3:确认新密码
    private var step: Int = 1
    /**
     * Created near the end of onCreate; the click handler dereferences it with !!, so it relies on
     * onCreate having completed.
     */
    private var presenter: ChangePwdPresenter? = null

    private var completeButton: Button? = null
    private val validator: LocalValidate = LocalValidate()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_pwd)
        //设置标题栏
        findViewById<TitleBar>(R.id.title_bar).also {
            it.addBackButton()
            it.setTitle(R.string.kModifyPassword)
            completeButton = it.addRightButton(getString(R.string.complete_txt), View.OnClickListener {
                // Each branch validates only the current step's field; a failed check returns
                // early and leaves step unchanged, so the same field stays on screen.
                when (step) {
                    1 -> {
                        if (!presenter!!.validateInput(findViewById<ClearEditText>(R.id.input_old_pwd_et).text.toString(), step))
                            return@OnClickListener

                        step++
                        completeButton?.setText(R.string.hc_public_next_button_txt)
                        // Only the new-password layout stays visible, and its field is cleared so
                        // no earlier text carries over.
                        findViewById<LinearLayout>(R.id.input_new_pwd_layout).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.input_old_pwd_layout).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.confirm_new_pwd_layout).visibility = View.GONE
                        findViewById<ClearEditText>(R.id.input_new_pwd_et).setText("")
                        findViewById<ClearEditText>(R.id.input_new_pwd_et).requestFocus()
                    }
                    2 -> {
                        if (!presenter!!.validateInput(findViewById<ClearEditText>(R.id.input_new_pwd_et).text.toString(), step))
                            return@OnClickListener

                        step++
                        completeButton?.setText(R.string.complete_txt)
                        findViewById<LinearLayout>(R.id.confirm_new_pwd_layout).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.input_old_pwd_layout).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.input_new_pwd_layout).visibility = View.GONE
                        findViewById<ClearEditText>(R.id.confirm_new_pwd_et).setText("")
                        findViewById<ClearEditText>(R.id.confirm_new_pwd_et).requestFocus()
                    }
                    // step is not advanced here, so pressing again repeats validation and resends
                    // the request.
                    3 -> {
                        if (!presenter!!.validateInput(findViewById<ClearEditText>(R.id.confirm_new_pwd_et).text.toString(), step))
                            return@OnClickListener

                        val changePwdPresenter = presenter!!
                        // The password comes from the presenter's newPassword, not from the
                        // confirm field; securityCap and its keyIterateNum must be non-null here
                        // or the !! throws.
                        changePwdPresenter.userInfo?.password = AxiomAuthUtil.encrypt(changePwdPresenter.newPassword!!, changePwdPresenter.securityCap?.keyIterateNum!!)
                        LogUtil.printDebug(changePwdPresenter.tag, "密码已加密")
                        changePwdPresenter.view.showWaitingDialog()
                        // 设置新密码
                        AxiomRepository.setUser(changePwdPresenter.userName, changePwdPresenter.userInfo!!).asyncRemote(ChangePwdListener(changePwdPresenter, changePwdPresenter.view))
                    }
                }
            })
        }

        // 开始输入密码
        step = 1
        // Initial state: only the old-password layout is visible and the button reads as "next".
        completeButton?.setText(R.string.hc_public_next_button_txt)
        findViewById<LinearLayout>(R.id.input_old_pwd_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.input_new_pwd_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.confirm_new_pwd_layout).visibility = View.GONE

        findViewById<ClearEditText>(R.id.input_old_pwd_et).setText("")
        findViewById<ClearEditText>(R.id.input_old_pwd_et).requestFocus()

        // One watcher serves all three fields and switches on step, not on the field that fired,
        // so each field must be visible only during its own step.
        findViewById<ClearEditText>(R.id.input_old_pwd_et).addTextChangedListener(this)
        findViewById<ClearEditText>(R.id.input_new_pwd_et).addTextChangedListener(this)
        findViewById<ClearEditText>(R.id.confirm_new_pwd_et).addTextChangedListener(this)

        // The activity passes itself as both constructor arguments.
        presenter = ChangePwdPresenter(this, this)
        val changePwdPresenter = presenter!!

        //获取安全能力
        changePwdPresenter.securityCap = CapabilityManager.getInstance().getSecurityCap(changePwdPresenter.userName)
        // On a cache miss the capability is requested asynchronously and onCreate returns early,
        // leaving userInfo unset on this path.
        if (changePwdPresenter.securityCap == null) {
            changePwdPresenter.view.showWaitingDialog()
            AlarmHostRepository.getSecurityCap(changePwdPresenter.userName).asyncRemote(SecurityCapListener(changePwdPresenter, changePwdPresenter.view))
            return
        }

        // securityCap is non-null here, so the default of 100 iterations applies only when
        // keyIterateNum itself is null.
        changePwdPresenter.userInfo = AxiomHubDataManager.getInstance().getUserInfo(changePwdPresenter.userName, changePwdPresenter.securityCap?.keyIterateNum ?: 100)
    }

    /**
     * Snapshot of the field's text taken in beforeTextChanged during steps 2 and 3, passed to
     * LocalValidate.filterInput.
     */
    private var lastInput: String? = null

    override fun afterTextChanged(s: Editable?) {
        when (step) {
            1 -> {
                val newString = findViewById<ClearEditText>(R.id.input_old_pwd_et).text.toString()
                // Example: pasting 20 characters keeps the first 16 and moves the cursor to the
                // end; the setText fires this watcher again, but the length is now 16, so it
                // stops.
                if (newString.length > 16) {
                    findViewById<ClearEditText>(R.id.input_old_pwd_et).setText(newString.substring(0, 16))
                    findViewById<ClearEditText>(R.id.input_old_pwd_et).setSelection(findViewById<ClearEditText>(R.id.input_old_pwd_et).text.toString().length)
                    return
                }
            }

            // Steps 2 and 3 filter the edit before capping the length; step 1 only caps it.
            2 -> run {
                LocalValidate.filterInput(s, lastInput)
                val newString = findViewById<ClearEditText>(R.id.input_new_pwd_et).text.toString()
                if (newString.length > 16) {
                    findViewById<ClearEditText>(R.id.input_new_pwd_et).setText(newString.substring(0, 16))
                    findViewById<ClearEditText>(R.id.input_new_pwd_et).setSelection(findViewById<ClearEditText>(R.id.input_new_pwd_et).text.toString().length)
                    return
                }
            }
            3 -> {
                LocalValidate.filterInput(s, lastInput)
                val newString = findViewById<ClearEditText>(R.id.confirm_new_pwd_et).text.toString()
                if (newString.length > 16) {
                    findViewById<ClearEditText>(R.id.confirm_new_pwd_et).setText(newString.substring(0, 16))
                    findViewById<ClearEditText>(R.id.confirm_new_pwd_et).setSelection(findViewById<ClearEditText>(R.id.confirm_new_pwd_et).text.toString().length)
                    return
                }
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // do nothing!
    }

    /**
     * Runs before every edit, so lastInput holds the text as it was before the change; during step
     * 1 it is not updated.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (step) {
            2 -> {
                lastInput = findViewById<ClearEditText>(R.id.input_new_pwd_et).text.toString()
            }
            3 -> lastInput = findViewById<ClearEditText>(R.id.confirm_new_pwd_et).text.toString()
        }
    }
}
