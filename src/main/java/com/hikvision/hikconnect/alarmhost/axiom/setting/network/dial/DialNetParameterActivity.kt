/*
 * Shows a hub's wireless dial parameters, received as an intent extra, and lets the user edit and
 * save them to the hub. onCreate fills the fields from the extra and starts in read-only mode.
 * setEditMode switches the fields on or off and swaps the title-bar button between edit, which
 * asks for confirmation first, and save. saveParams writes the fields back into the same object,
 * encrypting the password and PIN, and sends it to the hub. onBackPressed compares the fields with
 * that object to decide whether to prompt for saving or to return the object to the caller.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.network.dial

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialResp
import com.hikvision.hikconnect.sdk.util.AxiomAuthUtil
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import kotlinx.android.synthetic.main.activity_dial_net_parameter.*

class DialNetParameterActivity : BaseAxiomActivity() {

    private val hubSerial = AxiomHubDataManager.getInstance().deviceSerial
    // Supplies the key iteration count used when the password and PIN are encrypted in saveParams.
    private val securityCap = CapabilityManager.getInstance().getSecurityCap(hubSerial)
    // Supplies the MTU upper limit that the text watcher enforces.
    private val dialCap = CapabilityManager.getInstance().getWirelessDialCap(hubSerial)

    // This one object is shown in the fields, changed in place by saveParams, sent to the hub, and
    // returned as the result when the user leaves.
    private var dialParam: WirelessDialResp? = null
    // onBackPressed checks for unsaved changes only while this is true.
    private var editing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_dial_net_parameter)
        title_bar.setTitle(R.string.parameter_setting)
        title_bar.addBackButton(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // Keeps the text from before each keystroke so an entry over the limit can be reverted.
        // For example, with a max of 1500 and "150" in the field, typing "9" gives 1509, which is
        // over the limit, so the field goes back to "150".
        var mtuBefore: String? = null
        mtuEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                mtuBefore = mtuEdt.text.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty field is skipped so the user can clear it and type a new value.
                if (TextUtils.isEmpty(s)) {
                    return
                }
                if (s.toString().toInt() > dialCap.mTU.max!!) {
                    mtuEdt.setText(mtuBefore)
                    // setText moves the cursor, so it is placed back at the end of the restored
                    // text.
                    mtuEdt.setSelection(mtuEdt.text.toString().length)
                }
            }
        })

        // Every field below is filled from this object; without the extra they show empty.
        dialParam = intent.getSerializableExtra("com.hikvision.hikconnect.EXTRA_DIAL_PARAM") as WirelessDialResp?
        dialPhoneNoEdt.setText(dialParam?.dialNum)
        usernameEdt.setText(dialParam?.username)
        dialPwdEdt.setText(dialParam?.password)
        apnEdt.setText(dialParam?.aPNname)
        mtuEdt.setText(dialParam?.mTU?.toString())
        pinCodeEdt.setText(dialParam?.pinCode)

        // Starting in read-only mode also puts the edit button on the title bar.
        setEditMode(false)
    }

    /**
     * Enables or disables editing of all dial parameter fields and updates the title bar button.
     */
    private fun setEditMode(editMode: Boolean) {
        editing = editMode
        dialPhoneNoEdt.isEnabled = editMode
        usernameEdt.isEnabled = editMode
        dialPwdEdt.isEnabled = editMode
        apnEdt.isEnabled = editMode
        mtuEdt.isEnabled = editMode
        pinCodeEdt.isEnabled = editMode

        updateTitleBar(editMode)
    }

    private fun updateTitleBar(editMode: Boolean) {
        // The right buttons are cleared first so that switching modes never stacks edit and save
        // buttons.
        title_bar.clearRightButtons()
        if (!editMode) {
            title_bar.addRightButton(R.drawable.title_edit, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The dialog has only a confirm button, so dismissing it leaves the screen
                    // read-only.
                    AlertDialog.Builder(this@DialNetParameterActivity).apply {
                        setPositiveButton(R.string.hc_public_confirm, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                setEditMode(true)
                            }
                        })
                        setMessage(getString(R.string.dial_param_edit_alert))
                    }.create().show()
                }
            })
        } else {
            title_bar.addRightButton(R.drawable.title_save, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    saveParams()
                }
            })
        }
    }

    private fun saveParams() {
        // When dialParam is null nothing is written, and setWirelessDialConfig receives null.
        dialParam?.apply {
            dialNum = dialPhoneNoEdt.text.toString()
            username = usernameEdt.text.toString()
            // A key iteration count of 100 is used when the security capability is missing.
            password = AxiomAuthUtil.encrypt(dialPwdEdt.text.toString(), securityCap?.keyIterateNum ?: 100)
            aPNname = apnEdt.text.toString()
            // An empty or non-numeric MTU becomes null.
            mTU = mtuEdt.text.toString().toIntOrNull()
            pinCode = AxiomAuthUtil.encrypt(pinCodeEdt.text.toString(), securityCap?.keyIterateNum ?: 100)
        }

        showWaitingDialog()
        // Inside run, deviceSerial is the shared manager's serial.
        AxiomHubDataManager.getInstance().run {
            AxiomRepository.setWirelessDialConfig(deviceSerial, dialParam).asyncRemote(object : AxiomAsyncListener<Any?, Throwable?>(this@DialNetParameterActivity) {
                override fun onFailure(e: Throwable?) {
                    super.onFailure(e)
                    dismissWaitingDialog()
                }

                override fun onError(code: Any?) {
                    // The error code is passed on to the base failure handling as an exception.
                    super.onFailure(code as Exception)
                    dismissWaitingDialog()
                }

                override fun onSuccess(result: Any?) {
                    dismissWaitingDialog()
                    showToast(R.string.save_success)

                    // Going back to read-only swaps the save button for the edit button.
                    setEditMode(false)
                }
            })
        }
    }

    override fun onBackPressed() {
        var hasChanged = false
        // In read-only mode hasChanged stays false, so back always returns the result directly.
        if (editing) {//回退处理
            // Missing values are treated as empty strings, so an empty field with a missing value
            // counts as unchanged. The MTU is compared as Int?, so an empty field matches a
            // missing MTU.
            val phoneNumber = dialParam?.dialNum ?: ""
            val userName = dialParam?.username ?: ""
            val pwd = dialParam?.password ?: ""
            val apnName = dialParam?.aPNname ?: ""
            val pinCode = dialParam?.pinCode ?: ""
            if (phoneNumber != dialPhoneNoEdt.text.toString()
                || userName != usernameEdt.text.toString()
                || pwd != dialPwdEdt.text.toString()
                || apnName != apnEdt.text.toString()
                || dialParam?.mTU != mtuEdt.text.toString().toIntOrNull()
                || pinCode != pinCodeEdt.text.toString()
            ) {
                hasChanged = true
            }
        }
        if (hasChanged) {
            AlertDialog.Builder(this).apply {
                // Save stays on the screen, which returns to read-only after a successful save,
                // while Cancel closes the screen without setting a result.
                setPositiveButton(R.string.save_txt, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        saveParams()
                    }
                })
                setNegativeButton(R.string.hc_public_cancel, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        finish()
                    }
                })
                setMessage(getString(R.string.save_modify_tip))
            }.create().show()
        } else {
            val intent = Intent()
            // Returns dialParam, including any values written by an earlier save, to the caller
            // with RESULT_OK.
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DIAL_PARAM", dialParam)
            setResult(Activity.RESULT_OK, intent)
            super.onBackPressed()
        }
    }

}
