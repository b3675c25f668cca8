/*
 * Collects the account a device should be transferred to, either typed into the input field or
 * filled in from a scanned code, and hands it to a presenter together with the device id of the
 * hosting DeviceTransferActivity. A scan result is stored in account by onActivityResult and
 * looked up in the next onResume. The TransferExcuteContract.View callbacks then drive the next
 * step: filling the field, asking for a verification code through a reusable dialog whose confirm
 * starts the transfer, or opening the success screen. Keyboard callbacks scroll the input area so
 * the field stays visible.
 */
package com.hikvision.hikconnect.devicesetting.transfer

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.component.wificonfig.ap.widget.InputVerifyCodeDialogWrapper
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.scancode.activity.ScanCodeActivity
import com.hikvision.hikconnect.sdk.util.LocalInfo

class TransferExcuteFragment : BaseFragment(), SoftKeyBoardHelper.OnSoftKeyBoardChangeListener, TransferExcuteContract.View {


    /**
     * Built on the first showVerifyCodeDialog call, reused for every later prompt, and released in
     * onDestroy.
     */
    private var verifyDialog: InputVerifyCodeDialogWrapper? = null
    /**
     * A scanned id waiting for onResume; blank means nothing is pending.
     */
    private var account: String = ""

    /**
     * Created on first access and bound to this fragment as its view.
     */
    private val presenter by lazy { TransferExcutePresenter(this) }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the confirm button and the clear icon in step with the field: whitespace-only text
        // such as "  " counts as blank, so the button is disabled and the icon hidden.
        requireView().findViewById<EditText>(R.id.edit_input_account).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrBlank()) {
                    requireView().findViewById<Button>(R.id.ensure_btn).isEnabled = false
                    requireView().findViewById<ImageView>(R.id.edit_account_clear_img).visibility = View.GONE
                } else {
                    requireView().findViewById<Button>(R.id.ensure_btn).isEnabled = true
                    requireView().findViewById<ImageView>(R.id.edit_account_clear_img).visibility = View.VISIBLE
                }
                if (!s.isNullOrBlank()) {
                    // Puts the cursor at the end after every non-blank change, including text set
                    // by showMessage.
                    requireView().findViewById<EditText>(R.id.edit_input_account)?.setSelection(s!!.length)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        Platform.isDebugBuild()
        requireView().findViewById<ImageView>(R.id.scan_profile_info_code).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.scan_profile_info_code).setOnClickListener {
            // The scanner in result mode hands the scanned share code's temporary user id back
            // under "data" to request 1 in onActivityResult.
            startActivityForResult(Intent(activity!!, ScanCodeActivity::class.java)
                .putExtra("com.hikvision.hikconnectEXTRA_RETURN_AFTER_SUCCESS", true), 1)
        }
        requireView().findViewById<Button>(R.id.ensure_btn).setOnClickListener {
            // The account is trimmed, so " abc " is checked as "abc".
            val inputId = requireView().findViewById<EditText>(R.id.edit_input_account).text.toString().trim()

            activity?.run {
                // Only a DeviceTransferActivity host supplies deviceId; under any other activity
                // the click does nothing.
                if (this is DeviceTransferActivity) {
                    val deviceId = deviceId
                    presenter.checkTransfer(deviceId, inputId)
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.edit_account_clear_img).setOnClickListener {
            requireView().findViewById<EditText>(R.id.edit_input_account)?.setText("")
        }
        // The input area starts scrolled to the top.
        requireView().findViewById<ScrollView>(R.id.input_account_layout).smoothScrollTo(0, 0)
        requireView().findViewById<ImageView>(R.id.icon_qa_transfer).setOnClickListener {
            LocalInfo.getInstance()
            // The help page address is the default server address followed by a fixed path.
            val url = LocalInfo.getDefaultServerAddress() + "/views/terms/helpAndroid/Hik Transferring Device.html"
            ARouter.getInstance()
                    .build("/main/common/web")
                    .withString("url", url)
                    .withBoolean("cangoBack", true)
                    .withString("postData", "")
                    .navigation()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1 from the scanner is handled; a cancelled result or missing data leaves
        // account as it was.
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    account = data.getStringExtra("data")!!
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The lookup waits until the fragment is resumed again, and account is cleared so a later
        // resume does not repeat it.
        if (account.isNotBlank()) {
            presenter.getUserInfoBy(account)
            account = ""
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_transfer_excute, container, false)

    }

    /**
     * Scrolling by the measured height of the scroll view's only child moves the view to the
     * bottom of the content above the keyboard; hidden fragments ignore the event.
     */
    override fun onKeyboardShown() {
        if (!isVisible) {
            return
        }
        val firstScroll = requireView().findViewById<ScrollView>(R.id.input_account_layout).getChildAt(0)
        requireView().findViewById<ScrollView>(R.id.input_account_layout)
                .smoothScrollTo(0, firstScroll.measuredHeight)
    }

    override fun onKeyboardHidden() {
        if (!isVisible) {
            return
        }
        requireView().findViewById<ScrollView>(R.id.input_account_layout).smoothScrollTo(0, 0)
    }


    /**
     * On confirm, a non-empty code is sent to excuteTransfer with the account field re-read and
     * trimmed at that moment, not the value from the earlier check; an empty code reopens the
     * dialog and shows a toast.
     */
    @SuppressLint("CheckResult")
    /**
     * 显示校验码弹框
     */
    private fun showVerifyCodeDialog() {
        // Without an activity there is no context for the dialog, so nothing is shown.
        if (activity == null) {
            return
        }
        if (verifyDialog == null) {
            verifyDialog = InputVerifyCodeDialogWrapper(activity!!,
                    object : InputVerifyCodeDialogWrapper.OnVerifyDialogCallback {

                        override fun onCancel() {}


                        override fun onConfirm(verifiedCode: String?) {
                            if (!TextUtils.isEmpty(verifiedCode)) {
                                val inputId = requireView().findViewById<EditText>(R.id.edit_input_account).text.toString().trim()

                                activity?.run {
                                    if (this is DeviceTransferActivity) {
                                        val deviceId = deviceId
                                        presenter.excuteTransfer(deviceId, verifiedCode!!, inputId)
                                    }
                                }
                            } else {
                                verifyDialog?.showDialog()
                                showToast(R.string.kVerifyCodeNotNull)
                            }
                        }
                    }, R.string.camera_detail_verifycode_error_title)
        }

        verifyDialog?.showDialog()
    }

    /**
     * Setting the text also fires the watcher, so a filled account enables the confirm button.
     */
    override fun showMessage(account: String) {
        view?.findViewById<EditText>(R.id.edit_input_account)?.setText(account)
    }

    /**
     * The host activity is finished so going back from the success screen does not return to this
     * form.
     */
    override fun showTransferSuccess() {
        val intent = Intent(activity, DevTransferSuccessActivity::class.java)
        activity?.startActivity(intent)
        activity?.finish()
    }

    override fun showTransferFailure() {
        // A failed transfer asks for the verification code again.
        showVerifyCodeDialog()
    }

    override fun showTransferring() {
        // The alert cannot be dismissed by cancelling; its only button leads to the verification
        // code dialog.
        AlertDialog.Builder(activity)
                .setMessage(R.string.hc_add_probe_verycode_error)
                .setPositiveButton(R.string.hc_public_confirm) { dialogInterface, i ->
                    showVerifyCodeDialog()
                }
                .setCancelable(false)
                .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onDestroy() {
        super.onDestroy()

        // Frees the dialog wrapper built by showVerifyCodeDialog, if one was created.
        verifyDialog?.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
    }
}
