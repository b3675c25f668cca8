/*
 * Collects a device user name and password for the device passed in the intent and has the
 * presenter test them by logging in to that device's IPv4 address and port. A tap on the next
 * button runs the local checks and then calls the presenter. When the login succeeds, the
 * presenter calls returnCredentials, which hands the values back to the caller as result extras
 * and closes the screen.
 */
package com.hikvision.hikconnect.add.netconnect.repair.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.CheckBox
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.hikvision.ys.pub.sadp.SadpDeviceInfo
import com.hikvision.ys.pub.widget.HikClearEditText

class VerifyDevicePasswordActivity : BaseActivity(), VerifyDevicePasswordContract.View {

    companion object {}

    /**
     * The IP and port come from deviceInfo, and the !! operators throw if either one is absent.
     * Both text fields are trimmed before they are checked.
     */
    private fun verifyDevicePassword() {
        val ip = deviceInfo!!.ipV4Address!!
        val port = deviceInfo!!.port!!
        val userName = findViewById<HikClearEditText>(R.id.device_name_tv).text.toString().trim()
        val password = findViewById<HikClearEditText>(R.id.edit_device_password).text.toString().trim()

        // The password is checked before the user name, so when both are blank only the password
        // error is shown.
        if (password.isBlank()) {
            showToast(R.string.kErrorDevicePasswordNull)
            return
        }
        if (userName.isBlank()) {
            showToast(R.string.kErrorDeviceUserNameNull)
            return
        }

        presenter.verifyDevicePassword(ip, port, userName, password)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repair_input_device_password)
        // The cast is to a nullable type, so a missing extra gives null and the screen is closed.
        deviceInfo = intent.getSerializableExtra("key_sadp_device_info") as SadpDeviceInfo?
        if (deviceInfo == null) {
            finish()
        }
        findViewById<TitleBar>(R.id.title_bar).addBackButton()
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.hc_public_device_password)
        // The user name is prefilled as "admin" but can still be edited.
        findViewById<HikClearEditText>(R.id.device_name_tv).setText("admin")
        // When the box is checked, the password is masked; when it is unchecked, the password is
        // shown in plain text. After each switch, the cursor is moved back to the end of the text.
        findViewById<CheckBox>(R.id.pwd_status_cb).setOnCheckedChangeListener { _, isChecked ->
            findViewById<HikClearEditText>(R.id.edit_device_password).transformationMethod = if (isChecked) {
                PasswordTransformationMethod.getInstance()
            } else {
                HideReturnsTransformationMethod.getInstance()
            }
            findViewById<HikClearEditText>(R.id.edit_device_password).setSelection(findViewById<HikClearEditText>(R.id.edit_device_password).text.toString().length)
        }
        findViewById<Button>(R.id.next_btn).setOnClickListener {
            verifyDevicePassword()
        }
    }

    /**
     * This is set in onCreate, and verifyDevicePassword relies on it being non-null.
     */
    private var deviceInfo: SadpDeviceInfo? = null
    /**
     * The presenter is created lazily, on the first tap of the next button.
     */
    private val presenter: VerifyDevicePasswordPresenter by lazy { VerifyDevicePasswordPresenter(this) }

    /**
     * The caller receives RESULT_OK with the extras "loginName" and "password" holding the
     * untrimmed-free values that were just verified.
     */
    override fun returnCredentials(loginName: String, password: String) {
        val data = Intent()
        data.putExtra("password", password)
        data.putExtra("loginName", loginName)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * The keyboard is hidden on every exit, including the early exit when no device info arrives.
     */
    override fun finish() {
        hideInputMethod()
        super.finish()
    }
}
