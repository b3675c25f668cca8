/*
 * Lets the user enter a new device verification code, then reads the device's current config,
 * swaps in the new code and writes it back. onCreate reads the serial and old password from the
 * intent and shows the old one. It enables the confirm button only once the input reaches 6
 * characters. The click handler passes the trimmed input to setDeviceConfig, which screens it and
 * then runs loadDeviceConfig and a PUT request on an IO thread. The reply is parsed on the main
 * thread: success shows a toast and closes the screen, and any failure shows a generic failure
 * toast. The pending request is kept in disposable so a later click or onDestroy can cancel it.
 */
package com.hikvision.hikconnect.devicesetting.safemode

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.exception.AlarmHostException
import com.hikvision.hikconnect.sdk.pre.http.api.UserDeviceApi
import com.hikvision.hikconnect.sdk.pre.http.bean.device.UserDeviceResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ResponseStatus
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.restful.bean.resp.DeviceConfigRequest
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.util.ValidateUtil
import com.hikvision.hikconnect.sdk.util.XmlUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_reset_password.*
import java.util.Locale

class ResetPasswordActivity : BaseActivity() {

    private var deviceSerial: String? = ""

    private var devicePassword: String? = ""

    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        // Either extra may be absent, so both fields can end up null; setDeviceConfig rejects a
        // null or empty serial before any request is made.
        deviceSerial = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL")
        devicePassword = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_PASSWORD")
        title_bar.setTitle(R.string.retrive_password_reset)

        title_bar.addBackButton()

        // Shows "-" when no old password was passed in.
        tv_old_verification_code.text = if (devicePassword.isNullOrEmpty()) "-" else devicePassword

        // Applies the same rule as the watcher below to the initial text, so an empty field starts
        // with the button disabled; for example "12345" keeps it disabled and "123456" enables it.
        ensure_btn.isEnabled = !edit_device_password.text.isNullOrEmpty() && edit_device_password.text.length >= 6
        edit_device_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val passwordStr = s.toString()
                val verifyCodeValid = !TextUtils.isEmpty(passwordStr) && passwordStr.length >= 6
                ensure_btn.isEnabled = verifyCodeValid
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        ensure_btn.setOnClickListener {
            // This local shadows the field of the same name: it is the new code typed by the user,
            // not the old password from the intent.
            val devicePassword = edit_device_password.text.toString().trim()
            if (devicePassword.isEmpty()) {
                showToast(R.string.kErrorDevicePasswordNull)
            } else {
                setDeviceConfig(deviceSerial, devicePassword)
            }
        }
        pwd_status_cb.setOnCheckedChangeListener { _, isChecked: Boolean ->
            edit_device_password.transformationMethod = if (isChecked) {
                PasswordTransformationMethod.getInstance()
            } else {
                HideReturnsTransformationMethod.getInstance()
            }
            // Keeps the cursor at the end of the text after the display mode switches.
            edit_device_password.setSelection(edit_device_password.text.toString().length)
        }
    }

    /**
     * Screens the new code, then sends the config update; every rejection shows a message and
     * returns before any request is started.
     */
    private fun setDeviceConfig(deviceSerial: String?, devicePassword: String?) {
        if (deviceSerial.isNullOrEmpty() || devicePassword.isNullOrEmpty()) {
            showToast(R.string.kErrorDevicePasswordNull)
            return
        }
        // Uppercasing with the root locale keeps the check independent of the device language, so
        // "abcdef" and "AbCdEf" both reach this dialog.
        if (devicePassword?.toUpperCase(Locale.ROOT) == "ABCDEF") {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(R.string.hc_add_not_allow_abcdef)
            builder.setPositiveButton(R.string.hc_public_certain, ShowAbcdefDialogListener)
            val alertDialog = builder.create()
            alertDialog.show()
            return
        }
        if (ValidateUtil.isSameCharacters(devicePassword!!)) {
            showToast(R.string.modify_safemode_new_same_character)
            return
        }

        // Cancels a request still in flight from an earlier click, so only the latest attempt can
        // toast or finish the screen.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }

        // Read the current config, set the new verification code and write it back
        disposable = Observable.just(1)
            .map(Function<Int, DeviceConfigRequest> {
                // A missing or unparseable config becomes an error here, so the chain skips the
                // PUT and the error consumer shows the failure toast.
                loadDeviceConfig(deviceSerial) ?: throw RuntimeException()
            })
            .map(Function<DeviceConfigRequest, UserDeviceResp> {
                // Only the verification code changes; every other field read from the device is
                // sent back as it was read.
                it.verificationCode = devicePassword
                // The payload is a request line followed by the XML body, matching the GET line
                // sent in loadDeviceConfig.
                val xmlStr = "PUT /ISAPI/System/Network/EZVIZ\r\n" + XmlUtils.toXml(it)
                val domainAlt = RetrofitFactory.getDomainRetrofitAlt()
                domainAlt.create(UserDeviceApi::class.java)
                    .isapi(deviceSerial, "19713", xmlStr).execute()
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<UserDeviceResp> {
                val result = try {
                    XmlUtils.fromXml(it.data, ResponseStatus::class.java)
                } catch (e: java.lang.Exception) {
                    throw AlarmHostException(-1)
                }
                // Counts as saved only when the reply parses and has both errorCode 0 and
                // statusCode 1; anything else shows the failure toast.
                if (result != null && result.errorCode == 0 && result.statusCode == 1) {
                    Utils.showLongToastRes(this@ResetPasswordActivity, R.string.save_encrypt_password_success)
                    finish()
                } else {
                    Utils.showLongToastRes(this@ResetPasswordActivity, R.string.hc_public_operational_fail)
                }
            }, Consumer<Throwable> {
                Utils.showLongToastRes(this@ResetPasswordActivity, R.string.hc_public_operational_fail)
            })
    }

    override fun onDestroy() {
        // Disposing stops a late result from toasting or calling finish on a destroyed activity.
        disposable?.dispose()
        super.onDestroy()
    }

    private object ShowAbcdefDialogListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
        }

    }

    companion object {

        /**
         * Blocking call, run on the IO thread inside the setDeviceConfig chain. It returns null
         * for an empty serial or an unparseable reply. Exceptions thrown by execute are not caught
         * here, so they reach the caller's error consumer.
         */
        private fun loadDeviceConfig(deviceSerial: String?): DeviceConfigRequest? {
            if (deviceSerial.isNullOrEmpty()) {
                return null
            }
            val domainAlt = RetrofitFactory.getDomainRetrofitAlt()
            val udr = domainAlt.create(UserDeviceApi::class.java)
                .isapi(deviceSerial, "19713",
                    "GET /ISAPI/System/Network/EZVIZ\r\n").execute()
            val item = udr.data
            val result: DeviceConfigRequest? = try {
                XmlUtils.fromXml(item, DeviceConfigRequest::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            return result
        }

    }
}
