/*
 * Collects a device password and an image verify code to unbind a device found on the local
 * network. It hands the work to DeviceUnbindHomePresenter and gets results back through the
 * contract callbacks. A verify-code image is requested when the view is created and again on each
 * refresh tap. Confirming hides the keyboard and checks both fields, then asks the presenter to
 * log into the device at its IPv4 address and port as "admin"; only when that login succeeds does
 * the presenter call submitUnbind. deviceInfo and deviceSerialNo are lateinit, so the fragment
 * must be built through newInstance before its view is created or clicks run.
 */
package com.hikvision.hikconnect.add.unbind.fragments

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.device.SADPDevice

import kotlinx.android.synthetic.main.fragment_device_unbind_home.*

class DeviceUnbindHomeFragment : BaseFragment(), View.OnClickListener, DeviceUnbindHomeContract.View {

    // The presenter is not constructed until it is first used, and it receives this fragment as
    // its view.
    private val presenterLazy = lazy {
        DeviceUnbindHomePresenter(this)
    }

    lateinit var deviceInfo: SADPDevice

    lateinit var deviceSerialNo: String

    companion object {

        fun newInstance(deviceInfo: SADPDevice, deviceSerialNo: String): DeviceUnbindHomeFragment {
            return DeviceUnbindHomeFragment().also {
                it.deviceInfo = deviceInfo;
                it.deviceSerialNo = deviceSerialNo;
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_device_unbind_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The name field always shows "admin", the same fixed user name onClick uses for the
        // password check.
        device_name_tv.setText("admin")
        ensure_btn.setOnClickListener(this)
        refresh_verify_code_btn.setOnClickListener(this)

        // Checked means masked: the checkbox switches the password field between hidden and plain
        // text.
        pwd_status_cb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                edit_device_password.apply {
                    transformationMethod = PasswordTransformationMethod.getInstance()
                }
            } else {
                edit_device_password.apply {
                    transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
            }

            // Puts the cursor back at the end of the typed text after the display mode changes.
            edit_device_password.setSelection(edit_device_password.text.toString().length)
        }

        refreshVerifyCode()
    }

    // Clears the old image and shows the progress bar; showVerifyCode hides the bar when a new
    // image arrives.
    private fun refreshVerifyCode() {
        verify_code_image.setImageDrawable(null)
        verify_code_bar.visibility = View.VISIBLE
        presenter.loadVerifyCode()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ensure_btn -> {
                activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.hideSoftInputFromWindow(activity?.window?.decorView?.windowToken, 0)
                val deviceNameText = "admin"
                val devicePasswordText = edit_device_password.text.toString().trim()
                val verifyCode = edit_verify_code.text.toString().trim()

                // Both checks run on trimmed text, so input of only spaces counts as empty and
                // stops before any network call.
                if (TextUtils.isEmpty(devicePasswordText)) {
                    showToast(R.string.kErrorDevicePasswordNull)
                    return
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    showToast(R.string.login_captcha_code_is_null)
                    return
                }

                // The password is checked against the device itself at its LAN address;
                // submitUnbind follows only if that login succeeds.
                val deviceIp = deviceInfo.ipv4Address
                val port = deviceInfo.port
                presenter.verifyDevicePassword(deviceIp, port, deviceNameText, devicePasswordText)
            }
            R.id.refresh_verify_code_btn -> {
                refreshVerifyCode()
            }
        }
    }

    // Called by the presenter after the device login succeeds. It reads the current verify-code
    // field, so the code sent is whatever the field holds at that moment.
    override fun submitUnbind() {
        val deviceMacAddress = deviceInfo.mac
        val deviceIp = deviceInfo.ipv4Address
        val deviceType = deviceInfo.deviceDescription
        val deviceSoftVersion = deviceInfo.softwareVersion
        val deviceNameText = device_name_tv.text.toString().trim()
        val verifyCode = edit_verify_code.text.toString().trim()
        presenter.submitData(verifyCode, deviceType, deviceSerialNo, deviceMacAddress, deviceIp, deviceSoftVersion)
    }


    override fun onUnbindSuccess() {
        showToast(R.string.unbind_device_success)
        // Looks up the activity-utility service by its route; if the route cannot be resolved, the
        // full-screen change is skipped.
        val arouter = ARouter.getInstance().build("/common/activity/service").navigation() as ActivityUtilsService?

        if (arouter != null) {
            arouter.setFullScreen(activity as Activity, true)
        } else {
            return
        }

    }

    // Hides the loading bar that refreshVerifyCode showed, then puts in the new image.
    override fun showVerifyCode(drawable: Drawable) {
        verify_code_bar.visibility = View.GONE
        verify_code_image.setImageDrawable(drawable)
    }

    // Delegates to presenterLazy, so every access returns the same presenter instance.
    private val presenter: DeviceUnbindHomePresenter by presenterLazy
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
