/*
 * Routes reset-password QR scan results and performs the device password reset. handleScanResult
 * checks the start of the scanned text. Either accepted prefix opens the SMS-code screen when
 * LoginStateHelper.isLocalMgt() is true; otherwise a blocking dialog appears and finishes the
 * activity. Any other text opens the error-code screen. parseResetPassword turns raw text into a
 * QRResetPassword, and resetDevicePassword sends its originValue through DeviceRepository, closing
 * the waiting dialog on either outcome before a success dialog or a failure toast.
 */
package com.hikvision.hikconnect.add.qrcode

import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.ezdatasource.Null
import android.app.AlertDialog
import android.content.Intent
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.scancode.activity.ResetDevPwdErrorCodeActivity
import com.hikvision.hikconnect.scancode.activity.ResetDevPwdSmsCodeActivity
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.data.device.DeviceRepository
import com.hikvision.hikconnect.sdk.login.LoginStateHelper
import com.hikvision.hikconnect.sdk.pre.model.qrcode.QRResetPassword
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import java.util.regex.Pattern

object QrResetDevicePwdBiz {


    /**
     * Prefixes are matched case-sensitively at the very start of result, so text that only
     * contains a prefix further in goes to the error-code screen.
     */
    fun handleScanResult(activity: BaseActivity, result: String) {
        if (result.startsWith("GolbOA")) {
            if (LoginStateHelper.isLocalMgt()) {
                ResetDevPwdSmsCodeActivity.start(activity, result)
            } else {
                showLoginRequiredDialog(activity)
            }
        } else if (result.startsWith("GolbOB")) {
            if (LoginStateHelper.isLocalMgt()) {
                // Only the first occurrence is replaced, so "GolbOB:3..." becomes "GolbOA:3..."
                // with the rest of the payload kept, and the flag true is passed only from this
                // branch.
                val prefixFixed = result.replaceFirst(
                    "GolbOB",
                    "GolbOA"
                )
                ResetDevPwdSmsCodeActivity.startWithNewDeviceFlag(activity, prefixFixed, true)
            } else {
                showLoginRequiredDialog(activity)
            }
        } else {
            val intent = Intent(activity, ResetDevPwdErrorCodeActivity::class.java)
            activity.startActivity(intent)
        }
    }


    fun resetDevicePassword(
        activity: BaseActivity,
        password: QRResetPassword
    ) {
        // The waiting dialog is dismissed in both callbacks, so each request must end in onResult
        // or onError for it to go away.
        activity.showWaitingDialog()
        DeviceRepository.resetDevicePassword(password.originValue)
            .asyncRemote(object : AsyncListener<Null, YSNetSDKException>() {
                override fun onResult(result: Null?, from: From?) {
                    activity.dismissWaitingDialog()
                    // Success does not finish the activity here; it ends only when the user taps
                    // the button of the success dialog.
                    onResetDevPasswordMailSuccess(activity)
                }

                override fun onError(error: YSNetSDKException?) {
                    activity.dismissWaitingDialog()
                    activity.showToast(R.string.reset_fail)
                }

            })
    }


    private fun showLoginRequiredDialog(activity: BaseActivity) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.please_login_alert)
            .setPositiveButton(R.string.hc_public_certain) { dialogInterface, _ ->
                dialogInterface.dismiss()
                // The dialog is not cancelable, so this button is the only way out, and it also
                // closes the calling activity.
                activity.finish()
            }
            .setCancelable(false)
            .create()
            .show()

    }


    /**
     * 一代固定为BgAA开头
     */
    fun parseResetPassword(originValue: String?): QRResetPassword? {
        // Null, empty and whitespace-only input all yield null, as does any text not starting with
        // one of the three prefixes below.
        if (originValue == null || originValue.isBlank()) {
            return null
        }
        if (originValue.startsWith("BgAA")) {
            val password = QRResetPassword()
            password.generation = 1
            password.originValue = originValue
            return password
        }
        if (originValue.startsWith("GolbOA")) {
            val password = QRResetPassword()
            password.generation = 2
            password.originValue = originValue
            // The version is the single digit after the prefix, its colon and optional whitespace:
            // "GolbOA: 7xyz" gives proVersion 7, while "GolbOA7" has no colon, so proVersion is
            // left unset.
            val matcher =
                Pattern.compile("GolbOA:\\s*(\\d)")
                    .matcher(originValue)
            if (matcher.find() && matcher.groupCount() == 1) {
                password.proVersion = matcher.group(1).toInt()
            }
            return password
        }
        if (originValue.startsWith("GolbOB")) {
            val password = QRResetPassword()
            password.generation = 2
            password.originValue = originValue
            val matcher =
                Pattern.compile("GolbOB:\\s*(\\d)")
                    .matcher(originValue)
            if (matcher.find() && matcher.groupCount() == 1) {
                password.proVersion = matcher.group(1).toInt()
            }
            return password
        }
        return null
    }


    fun onResetDevPasswordMailSuccess(activity: BaseActivity) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.reset_success_hint)
            .setNegativeButton(R.string.hc_public_certain) { _, _ ->
               activity.finish()
            }
            .setCancelable(false)
            .create()
            .show()
    }

}
