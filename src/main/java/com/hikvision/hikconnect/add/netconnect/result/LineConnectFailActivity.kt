/*
 * Shows the failure screen for a wired connection and chooses the failure image from an error-code
 * extra. A single click listener dispatches by view id to four actions: retry, quit, a help web
 * page, and network repair. The repair button is shown only when ConfigService reports debug
 * enabled. Serial and verify data for repair are read from the shared AddDeviceDataInstance
 * singleton.
 */
package com.hikvision.hikconnect.add.netconnect.result

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.netconnect.repair.activity.RepairFindDeviceActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.arouter.ConfigService
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.constant.Config
import com.hikvision.hikconnect.sdk.util.LocalInfo
import kotlinx.android.synthetic.main.activity_line_connect_fail.*

/**
 * 有线连接失败界面
 */
class LineConnectFailActivity : NetConfigFailedActivity(), View.OnClickListener {

    // The default is 2, the network-failure image. A value of 1 selects the account-failure image,
    // and any other value leaves the layout's own image.
    private var errorCode = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_line_connect_fail)
        title_bar.setTitle(R.string.auto_wifi_title_add_device)
        title_bar.addBackButton {
            onBackPressed()
        }
        errorCode = intent.getIntExtra("hc_bundle_device_add_error_code", 2)
        when(errorCode) {
            2 -> config_failed_img.setImageResource(R.drawable.connect_net_faild)
            1 -> config_failed_img.setImageResource(R.drawable.connect_account_faild)
            else ->{}
        }

        btnRetry.setOnClickListener(this)
        net_repair_btn.setOnClickListener(this)
        view_help.setOnClickListener(this)
        quit_add_tv.setOnClickListener(this)

        // If ConfigService cannot be obtained or cast, the exception is swallowed, hasDebug stays
        // false and the repair button stays hidden.
        var hasDebug=false
        try {
            val configService = ARouter.getInstance().build("/common/config").navigation() as ConfigService
            hasDebug=configService.isDebugEnabled()
        } catch (e:Exception) {
        }
        net_repair_btn.visibility=if (hasDebug)  View.VISIBLE else View.GONE
    }

    override fun onClick(view: View) {
        val id = view.id
        if(id == R.id.btnRetry) {
            // Retry returns RESULT_OK to the caller and closes with a fade instead of the default
            // transition.
            setResult(Activity.RESULT_OK)
            finish()
            overridePendingTransition(R.anim.alpha_fake_fade, R.anim.alpha_fake_fade)

        } else if(id == R.id.quit_add_tv) {
            // Quit reports the add time with argument 1 and then calls setFullScreen on this
            // activity through the ARouter service.
            AddDeviceDataInstance.getInstance().reportAddTime(1)
            ARouter.getInstance().navigation(ActivityUtilsService::class.java).setFullScreen(this, true)

        } else if (id == R.id.view_help) {
            // The help page is built from the default server address, using check.html for the
            // standard version and checkGV.html otherwise.
            val url = if(Config.isStandardVersion) "${LocalInfo.getDefaultServerAddress()}/views/terms/devicehelp/check.html" else "${LocalInfo.getDefaultServerAddress()}/views/terms/devicehelp/checkGV.html"
            ARouter.getInstance().build("/main/common/web")
                .withString("url", url)
                .withBoolean("cangoBack", true)
                .withString("postData", "")
                .navigation()

        }  else if (id == R.id.net_repair_btn) {
            // Repair needs Wi-Fi; without it a dismiss-only dialog is shown and nothing else
            // happens.
            if (!NetworkManager.getInstance().isWifi()) {
                AlertDialog.Builder(this)
                    .setMessage(R.string.hc_public_net_repair_connect_wifi_tips)
                    .setPositiveButton(R.string.hc_public_confirm) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .create()
                    .show()
                return
            }
            val intent = Intent(this, RepairFindDeviceActivity::class.java)
            // The serial extra comes from wifiSsid and the verify code from wifiMac. The
            // verify-code extra is added only when it is not blank, so otherwise the repair screen
            // receives no such key.
            val serialNo = AddDeviceDataInstance.getInstance().wifiSsid
            val verifyCode = AddDeviceDataInstance.getInstance().wifiMac
            intent.putExtra("key_device_searialNo", serialNo)
            if(!verifyCode.isBlank()) {
                intent.putExtra("key_device_verify_code", verifyCode)
            }
            startActivity(intent)
        }
    }

    // Back, including the title-bar button, goes through the base backToConfigStep instead of a
    // plain finish.
    override fun onBackPressed() {
        backToConfigStep()
    }

    companion object {}
}
