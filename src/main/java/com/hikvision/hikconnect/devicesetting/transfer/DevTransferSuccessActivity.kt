/*
 * Shows a portrait, title-less confirmation screen whose complete button and the back key both end
 * in onBackPressed, which looks up the routed ActivityUtilsService, asks it for full screen when
 * found, then finishes.
 */
package com.hikvision.hikconnect.devicesetting.transfer

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Window
import android.widget.Button
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService

class DevTransferSuccessActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dev_transfer_success)
        findViewById<Button>(R.id.complete_btn).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * super is not called, so finish() alone closes the screen.
     */
    override fun onBackPressed() {
        (ARouter.getInstance().build("/common/activity/service").navigation() as ActivityUtilsService?)
            ?.setFullScreen(this, true)
        finish()
    }
}
