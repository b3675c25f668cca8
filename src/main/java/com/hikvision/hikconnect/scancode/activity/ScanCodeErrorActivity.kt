/*
 * Portrait-only page that reports a failed scan. It sets the scan-result title with a default back
 * button and fills the error text from the getBizType value of the QrCodeAddBizService found
 * through ARouter.
 */
package com.hikvision.hikconnect.scancode.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.scancode.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeAddBizService
import com.hikvision.hikconnect.sdk.widget.TitleBar

/**
 * @Description: 扫码错误页
 */
class ScanCodeErrorActivity : BaseActivity() {

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is requested before super.onCreate so the page is created in portrait from
        // the start.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_code_error)
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.kScanResult)
        findViewById<TitleBar>(R.id.title_bar).addBackButton()
        findViewById<TextView>(R.id.tv_scan_error).text =
            ARouter.getInstance().navigation(QrCodeAddBizService::class.java).getBizType()
    }
}
