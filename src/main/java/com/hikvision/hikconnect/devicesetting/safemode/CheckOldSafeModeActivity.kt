/*
 * On "next", the trimmed input is compared with the verification code read from the device, and
 * only a match moves on to ResetPasswordActivity with the serial and that code. "Forget" sends the
 * serial to ResetPasswordCheckActivity instead. The serial comes from the launching intent. The
 * read runs on an IO thread, and its result is handled on the main thread.
 */
package com.hikvision.hikconnect.devicesetting.safemode

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.pre.http.api.UserDeviceApi
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.restful.bean.resp.DeviceConfigRequest
import com.hikvision.hikconnect.sdk.util.XmlUtils
import com.hikvision.hikconnect.sdk.widget.TitleBar
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * First step of changing the device verification code: the user types the current code, which is
 * checked against the one the device holds before the new one may be set. Who no longer knows it
 * goes to the reset in safe mode, which needs the phone on the device's LAN.
 */
class CheckOldSafeModeActivity : BaseActivity() {

    private var deviceSerial: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_old_safe_mode)
        // A missing extra leaves the serial null; checkOldCode then reports a failure instead of
        // sending a request.
        deviceSerial = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle(R.string.change_verification_code)
        titleBar.addBackButton()
        val oldCodeEdit = findViewById<EditText>(R.id.edit_old_code)
        findViewById<Button>(R.id.next_btn).setOnClickListener {
            // Trimming makes input of only spaces count as empty, so it shows the empty-code
            // toast.
            val oldCode = oldCodeEdit.text.toString().trim()
            if (oldCode.isEmpty()) {
                showToast(R.string.kErrorDevicePasswordNull)
            } else {
                checkOldCode(oldCode)
            }
        }
        findViewById<TextView>(R.id.forget_tv).setOnClickListener {
            val intent = Intent(this, ResetPasswordCheckActivity::class.java)
            intent.putExtra(ResetPasswordCheckActivity.EXTRA_DEVICE_SERIAL, deviceSerial)
            startActivity(intent)
        }
    }

    /**
     * Reads the device's code and opens the page for the new code only when [oldCode] matches it.
     */
    private fun checkOldCode(oldCode: String) {
        val serial = deviceSerial
        if (serial.isNullOrEmpty()) {
            showToast(R.string.hc_public_operational_fail)
            return
        }
        // Both result branches dismiss this dialog.
        showWaitingDialog()
        addDisposable(Observable.fromCallable {
            // fromCallable wraps the blocking execute() so the request runs on the IO scheduler,
            // not the main thread.
            val resp = RetrofitFactory.getDomainRetrofitAlt().create(UserDeviceApi::class.java)
                .isapi(serial, "19713", "GET /ISAPI/System/Network/EZVIZ\r\n").execute()
            // A missing code becomes an empty string, which never equals oldCode, because empty
            // input never gets this far.
            XmlUtils.fromXml(resp.data, DeviceConfigRequest::class.java).verificationCode ?: ""
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ deviceCode ->
                dismissWaitingDialog()
                // The comparison is exact and case-sensitive; only the typed code was trimmed, not
                // the device's.
                if (deviceCode == oldCode) {
                    val intent = Intent(this, ResetPasswordActivity::class.java)
                    intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", serial)
                    intent.putExtra("com.hikvision.hikconnect.EXTRA_PASSWORD", oldCode)
                    startActivity(intent)
                    // Finishing keeps back navigation from returning to this step after the
                    // new-code page opens.
                    finish()
                } else {
                    showToast(R.string.error_security_code)
                }
            }, {
                // Any exception from the request or from the XML parsing lands here.
                dismissWaitingDialog()
                showToast(R.string.hc_public_operational_fail)
            }))
    }
}
