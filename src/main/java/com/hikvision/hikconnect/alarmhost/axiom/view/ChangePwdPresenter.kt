/*
 * Validates the three fields of a password-change form one at a time and shows a toast for the
 * first rule a field breaks. State carries across calls: userInfo is set by SecurityCapListener
 * once the security capabilities load, and until then every check fails. The accepted new password
 * is kept so the confirmation check can compare against it.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.content.Context
import android.text.TextUtils
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SecurityCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import kotlin.text.Regex

class ChangePwdPresenter(val view : ChangePwdContract.View, val context: Context) : BasePresenter(view), ChangePwdContract.Presenter {

    internal val tag = ChangePwdPresenter::class.java.simpleName
    internal var securityCap : SecurityCapResp? = null
    internal val userName = AxiomHubDataManager.getInstance().getDeviceSerial()
    internal var userInfo: UserInfo? = null
    internal var newPassword: String? = null


    // type: 1 = old password, 2 = new password, 3 = confirmation of the new password
    override fun validateInput(text: String, type: Int): Boolean {
        // No user info means the capabilities have not loaded yet, so any field is rejected
        // without a toast.
        userInfo ?: let {
            return false
        }

        when (type) {
            1 -> {
                if (TextUtils.isEmpty(text)) {
                    view.showToast(R.string.old_password_is_null)
                    return false
                } else if (!TextUtils.equals(text, AxiomHubDataManager.getInstance().getPassword())) {
                    view.showToast(R.string.old_password_error)
                    return false
                }
                return true
            }
            2 -> {
                if (TextUtils.isEmpty(text)) {
                    view.showToast(R.string.new_password_is_null)
                    return false
                } else if (text.length < 8) {
                    view.showToast(R.string.kCheckPassword)
                    return false
                } else if (!isPasswordValid(text)) {
                    view.showToast(R.string.kCheckPassword)
                    return false
                }
                // Saved only after every check passes, so type 3 must be checked after type 2; if
                // type 2 never passed, newPassword is null and any confirmation fails.
                newPassword = text
                return true
            }
            3 -> {
                if (TextUtils.isEmpty(text)) {
                    view.showToast(R.string.confirm_password_is_null)
                    return false
                } else if (!TextUtils.equals(text, newPassword)) {
                    view.showToast(R.string.password_no_equals)
                    return false
                }
                return true
            }
            else -> return false
        }
    }

    /**
     * Rejects empty text and text made only of digits, only of lowercase letters or only of
     * uppercase letters, and requires at least one ASCII letter or digit: "abcdefgh" fails the
     * lowercase check, "abcd1234" passes, and "ABCD!!!!" passes because the "!" breaks the
     * uppercase-only match.
     */
    private fun isPasswordValid(password: String): Boolean {
        if (Regex("[0-9]*").matches(password)) return false
        if (Regex("[a-z]*").matches(password)) return false
        if (Regex("[A-Z]*").matches(password)) return false
        if (!Regex(".*[a-z0-9A-Z]+.*").matches(password)) return false
        return true
    }

}
