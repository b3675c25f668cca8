/*
 * Portrait screen for a failed scan during device password reset. It shows error text supplied by
 * the QrCodeAddBizService that ARouter provides, a titled back bar and a help button that opens a
 * web page.
 */
package com.hikvision.hikconnect.scancode.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.scancode.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeAddBizService
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.widget.TitleBar

class ResetDevPwdErrorCodeActivity: BaseActivity() {
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation is set before super.onCreate; the lint suppression covers locking the
        // screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_dev_pwd_error_code)
        // The error text is read once, when the screen is created, and does not update afterwards.
        findViewById<TextView>(R.id.tv_scan_error).text =
            ARouter.getInstance().navigation(QrCodeAddBizService::class.java).getErrorText()
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.reset_device_password)
        findViewById<TitleBar>(R.id.title_bar).addBackButton()
        findViewById<ImageView>(R.id.qa_btn).setOnClickListener {
            // The page address joins the default server address to a fixed help path. The route is
            // opened with back navigation allowed and empty post data.
            val url = LocalInfo.getDefaultServerAddress() + "/views/terms/helpAndroid/Example Resetting DVR's password by Scanning QR Code.html"
            ARouter.getInstance().build("/main/common/web")
                .withString("url", url)
                .withBoolean("cangoBack", true)
                .withString("postData", "")
                .navigation()
        }
    }
}
