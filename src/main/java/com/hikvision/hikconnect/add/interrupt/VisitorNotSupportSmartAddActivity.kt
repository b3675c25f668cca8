/*
 * Shows the device met while adding, by display name or serial and with its model icon, with the
 * same quit and help actions as VisitorAddNotSupportActivity. Both the title bar back button and
 * the system back key lead to a confirm dialog. The main button opens the local management page
 * with request code 1. A successful result from it is passed back as RESULT_OK, and this page
 * finishes. Choosing exit in the dialog asks ActivityStack to finish SmartAddCameraActivity and
 * also finishes this page.
 */
package com.hikvision.hikconnect.add.interrupt

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.netconnect.SmartAddCameraActivity
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.arouter.localmgt.LocalMgtService
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.hikconnect.sdk.pre.model.device.add.SearchDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.LocalInfo
import kotlinx.android.synthetic.main.activity_visitor_add_not_support.*
import org.parceler.Parcels

class VisitorNotSupportSmartAddActivity : BaseActivity(), View.OnClickListener {

    private var deviceInfo: SearchDeviceInfo? = null
    private var deviceSerial: String = ""

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visitor_add_not_support)
        deviceSerial = intent.getStringExtra("key_device_searial")
        deviceInfo = Parcels.unwrap(intent.getParcelableExtra("key_device_info"))
        // The title bar back button goes to the same confirmation as the system back key instead
        // of closing directly.
        title_bar.addBackButton(View.OnClickListener {
            showConfirmDialog()
        })
        title_bar.setTitle(R.string.auto_wifi_title_add_device)

        // A null or empty displayName falls back to the serial label, a space and the serial.
        device_serial_tv.text = if (!TextUtils.isEmpty(deviceInfo?.displayName)) deviceInfo!!.displayName else getString(R.string.scan_device_serial_no) + " " + deviceSerial
        if (deviceInfo != null) {
            val deviceModel = DeviceModel.getDeviceModel(deviceInfo!!)
            deviceIcon.setImageResource(deviceModel.drawable2ResId)
        }
        quit_add_btn.setOnClickListener(this)
        become_official_user_btn.setOnClickListener(this)
        become_official_user_hint.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.quit_add_btn -> {
                // Quitting reports add time and switches to full screen, but this page stays open.
                AddDeviceDataInstance.getInstance().reportAddTime(1)
                ARouter.getInstance().navigation(ActivityUtilsService::class.java).setFullScreen(this, true)
            }
            R.id.become_official_user_btn -> {
                val localMgtService = ARouter.getInstance().navigation(LocalMgtService::class.java)
                // Request code 1 matches the only branch handled in onActivityResult.
                localMgtService.openLocalMgtPage(this as AppCompatActivity, 1)
            }
            R.id.become_official_user_hint -> ARouter.getInstance().build("/main/common/web")
                    .withString("url", LocalInfo.getDefaultServerAddress() + "/views/terms/devicehelp/touristUpdate.html")
                    .withBoolean("cangoBack", true)
                    .withString("postData", "")
                    .navigation()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Non-OK results are ignored, so the page stays open.
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        when (requestCode) {
            1 -> {
                // RESULT_OK is forwarded so that an activity that started this one for a result
                // can react after local management returns successfully.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed is not called, so the back key only opens the dialog and never
        // closes the page by itself.
        showConfirmDialog()
    }

    private fun showConfirmDialog() {
        // Wait only dismisses the dialog. Exit dismisses it, asks ActivityStack to finish
        // SmartAddCameraActivity, and then finishes this page.
        AlertDialog.Builder(this)
                .setMessage(R.string.auto_wifi_dialog_connecting_msg)
                .setPositiveButton(R.string.wait) { dialog, _ -> dialog.dismiss() }
                .setNegativeButton(R.string.update_exit) { dialog, _ ->
                    dialog.dismiss()
                    ActivityStack.getInstance().finishActivity(SmartAddCameraActivity::class.java)
                    finish()
                }
                .create()
                .show()
    }
}
