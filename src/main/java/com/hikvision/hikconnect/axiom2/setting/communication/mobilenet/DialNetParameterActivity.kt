/*
 * Shows the wireless dial parameters passed in through the intent extra, lets the user edit them
 * after confirming an alert, and saves them to the device. setEditable enables or disables the
 * fields together with the editing flag and swaps the title bar button between edit and save.
 * Pressing back while editing compares the fields with dialResp and offers to save or discard.
 * Otherwise the current dialResp is returned to the caller as the result. The MTU field is capped
 * at the maximum from the cached dial capability.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.mobilenet

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.SecurityCapResp
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialCap
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialResp
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.sdk.widget.TitleBar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_dial_net_parameter_axiom2_component.*

class DialNetParameterActivity : BaseActivity() {
    private val deviceId = Axiom2DataManager.getInstance().getSerialNo()
    private val securityCap: SecurityCapResp? = CapabilityManager.getInstance().getSecurityCap(deviceId)
    // Read once from the cache when the activity is built; the MTU watcher dereferences it with
    // !!, so it must already be cached when text is typed.
    private val dialCap: WirelessDialCap? = CapabilityManager.getInstance().getWirelessDialCap(deviceId)
    private var dialResp: WirelessDialResp? = null
    // True while the fields are enabled; onBackPressed looks for unsaved changes only in that
    // case.
    private var editing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dial_net_parameter_axiom2_component)
        title_bar.setTitle(R.string.parameter_setting)
        title_bar.addBackButton(View.OnClickListener { onBackPressed() })
        // value before the current change, restored when the MTU exceeds the allowed maximum
        var mtuBefore: String? = null
        mtuEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                mtuBefore = mtuEdt.text.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An emptied field is accepted, so the user can clear it before typing a new
                // value.
                if (TextUtils.isEmpty(s)) {
                    return
                }
                // Text that is not an integer counts as 0 and never exceeds the cap, and a missing
                // max counts as 0, so any positive MTU is reverted. For example, with max 1500,
                // typing 0 after 1500 gives 15000, which is reverted to 1500.
                val mtu = s.toString().toIntOrNull() ?: 0
                if (mtu > (dialCap!!.mTU.max ?: 0)) {
                    mtuEdt.setText(mtuBefore)
                    mtuEdt.setSelection(mtuEdt.text.toString().length)
                }
            }
        })
        // The extra may be absent, in which case dialResp is null and the fields start empty.
        dialResp = intent.getSerializableExtra("com.hikvision.hikconnect.EXTRA_DIAL_PARAM") as WirelessDialResp?
        dialPhoneNoEdt.setText(dialResp?.dialNum)
        usernameEdt.setText(dialResp?.username)
        dialPwdEdt.setText(dialResp?.password)
        apnEdt.setText(dialResp?.aPNname)
        mtuEdt.setText(dialResp?.mTU?.toString())
        pinCodeEdt.setText(dialResp?.pinCode)
        setEditable(false)
    }

    private fun setEditable(editable: Boolean) {
        editing = editable
        dialPhoneNoEdt.isEnabled = editable
        usernameEdt.isEnabled = editable
        dialPwdEdt.isEnabled = editable
        apnEdt.isEnabled = editable
        mtuEdt.isEnabled = editable
        pinCodeEdt.isEnabled = editable
        updateTitleBar(editable)
    }

    private fun updateTitleBar(editable: Boolean) {
        // Cleared first so that switching modes does not leave a second right button behind.
        title_bar.clearRightButtons()
        if (editable) {
            title_bar.addRightButton(R.drawable.title_save, View.OnClickListener {
                saveEdit()
            })
        } else {
            title_bar.addRightButton(R.drawable.title_edit, View.OnClickListener {
                val builder = AlertDialog.Builder(this)
                // Editing starts only when the user confirms; dismissing the alert keeps the
                // fields read-only.
                builder.setPositiveButton(R.string.hc_public_confirm, { dialog, which ->
                    setEditable(true)
                }).setMessage(getString(R.string.dial_param_edit_alert))
                        .create().show()
            })
        }
    }

    override fun onBackPressed() {
        val paramModified = if (editing) {
            // Null values compare as empty strings, which matches the empty text shown for them.
            val dialNumOld = dialResp?.dialNum ?: ""
            val usernameOld = dialResp?.username ?: ""
            val pwdOld = dialResp?.password ?: ""
            val apnOld = dialResp?.aPNname ?: ""
            val pinCodeOld = dialResp?.pinCode ?: ""
            // MTU is compared as a number: empty or non-numeric text becomes null and matches a
            // null mTU, and "1500" matches 1500.
            !(dialNumOld == dialPhoneNoEdt.text.toString()
                    && usernameOld == usernameEdt.text.toString()
                    && pwdOld == dialPwdEdt.text.toString()
                    && apnOld == apnEdt.text.toString()
                    && dialResp?.mTU == mtuEdt.text.toString().toIntOrNull()
                    && pinCodeOld == pinCodeEdt.text.toString())
        } else {
            false
        }
        if (paramModified) {
            // Save keeps the screen open and returns it to read-only on success; Cancel finishes
            // without setting the OK result.
            AlertDialog.Builder(this).setPositiveButton(R.string.save_txt, { dialog, which ->
                saveEdit()
            }).setNegativeButton(R.string.hc_public_cancel, { dialog, which -> finish() })
                    .setMessage(getString(R.string.save_modify_tip)).create().show()
        } else {
            val data = Intent()
            // After a successful save, dialResp holds the edited values, so the caller receives
            // the updated parameters.
            data.putExtra("com.hikvision.hikconnect.EXTRA_DIAL_PARAM", dialResp)
            setResult(Activity.RESULT_OK, data)
            super.onBackPressed()
        }
    }

    // Writes the fields into dialResp before the request; the previous values are restored if the
    // save fails. The request requires dialResp to be non-null.
    private fun saveEdit() {
        val dialNumOld = dialResp?.dialNum
        val usernameOld = dialResp?.username
        val pwdOld = dialResp?.password
        val apnOld = dialResp?.aPNname
        val mtuOld = dialResp?.mTU
        val pinCodeOld = dialResp?.pinCode
        // With a null dialResp these writes are skipped, and the !! below throws before any
        // request is made.
        dialResp?.dialNum = dialPhoneNoEdt.text.toString()
        dialResp?.username = usernameEdt.text.toString()
        dialResp?.password = dialPwdEdt.text.toString()
        dialResp?.aPNname = apnEdt.text.toString()
        dialResp?.mTU = mtuEdt.text.toString().toIntOrNull()
        dialResp?.pinCode = pinCodeEdt.text.toString()
        showLoadingDefault()
        var observable = Axiom2HttpUtil.setWirelessDialConfig(deviceId, dialResp!!)
        // The request runs on the io scheduler and its callbacks run on the main thread, which the
        // view updates in the subscriber need.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    dialResp?.dialNum = dialNumOld
                    dialResp?.username = usernameOld
                    dialResp?.password = pwdOld
                    dialResp?.aPNname = apnOld
                    dialResp?.mTU = mtuOld
                    dialResp?.pinCode = pinCodeOld
                }
                .subscribe(object : Axiom2Subscriber<Any>(this) {
                    override fun onRequestFinished() {
                        super.onRequestFinished()
                        hideLoading()
                    }

                    override fun onNext(t: Any) {
                        showToastRes(R.string.save_success)
                        // A successful save returns the screen to read-only, so a later back press
                        // finds no edits and returns the updated dialResp.
                        setEditable(false)
                    }
                })
    }
}
