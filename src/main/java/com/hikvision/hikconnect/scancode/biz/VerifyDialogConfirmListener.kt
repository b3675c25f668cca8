/*
 * Confirm handler for the device-list password dialog. It checks the typed password against the
 * scanned code; on a match it decodes the device list and opens the scan result page. An empty or
 * wrong password only marks the input invalid and shows the error text. The dialog stays open
 * because QrVMS4500Biz sets this handler on the button after show().
 */
package com.hikvision.hikconnect.scancode.biz

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.widget.TextView

import com.hik.mobileutility.MobileUtility
import com.hikvision.hikconnect.scancode.R
import com.hikvision.hikconnect.sdk.widget.CommonEditText
import com.elvoro.iVMS.business.localdevice.QRCodeConfigBusiness
import com.elvoro.iVMS.entity.LocalDeviceQRCodeInfo
import com.elvoro.iVMS.ui.control.devices.qrcode.ScanResultActivity

import java.io.Serializable

/**
 * 验证密码提示确定监听器
 */
internal class VerifyDialogConfirmListener(
    private val passwordInput: CommonEditText,
    private val errorView: TextView,
    activity: Activity,
    private val deviceId: String?
) : DialogInterface.OnClickListener {

    private val activity: Activity?

    init {
        this.activity = activity
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        val password = passwordInput.text.toString()
        if (TextUtils.isEmpty(password)) {
            passwordInput.showInvalidInput()
            errorView.setText(R.string.kErrorApplicationPasswordWrong)
            errorView.setTextColor(activity!!.getResources().getColor(R.color.c1))
        } else if (!QRCodeConfigBusiness.getInstance().verifyQRCode(deviceId, password)) {
            passwordInput.showInvalidInput()
            errorView.setText(R.string.kErrorApplicationPasswordWrong)
            errorView.setTextColor(activity!!.getResources().getColor(R.color.c1))
        } else {
            // The same code string and password go to getDeviceListEx, and its result is converted
            // into LocalDeviceQRCodeInfo entries.
            val list = LocalDeviceQRCodeInfo.switchToLocalDeviceQRCodeInfos(
                MobileUtility.getInstance().getDeviceListEx(deviceId, password)
            )
            val intent = Intent(activity, ScanResultActivity::class.java)
            // The list is passed under the key "scanlist" as a Serializable, which
            // ScanResultActivity reads back.
            intent.putExtra("scanlist", list as Serializable)
            activity!!.startActivity(intent)
            dialog.dismiss()
            // The scanning activity is finished after the result page starts, so pressing back
            // does not return to it.
            activity.finish()
        }
    }

}
