/*
 * A transparent activity that handles a click on a Huawei push notification. It reads the message
 * fields from the intent extras, URL-decodes them and passes them to HcPushClickHandler, then
 * closes itself. It finishes at once when there are no extras, and otherwise finishes once the
 * handler returns. It closes without an exit animation.
 */
package com.hikvision.hikconnect

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.push.v2.HcPushClickHandler
import com.hikvision.hikconnect.sdk.util.LogUtil

import java.net.URLDecoder

class HwMessageReceiverActivity : Activity() {

    @SuppressLint("LongLogTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hw_push)
        val window = window
        // Clearing the decor padding, stretching the window to full width and making its
        // background transparent keep the activity from showing as a visible box while it works.
        window.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
        window.decorView.setBackgroundColor(Color.TRANSPARENT);
        LogUtil.printDebug("MessageReceiverActivity", "onCreate")
        ARouter.getInstance().inject(this)
        val bundle = intent.extras
        if (bundle == null) {
            finish()
            return
        }
        val id = bundle.getString("id")
        val username = bundle.getString("username")
        val ext = bundle.getString("ext")
        val alert = bundle.getString("alert")
        val pushTime = bundle.getString("pushTime")
        LogUtil.debug("HwMessageReceiverActivity", "huawei notification click in HwMessageReceiverActivity")
        LogUtil.debug("HwMessageReceiverActivity", "notificationExt: $ext")
        LogUtil.debug("HwMessageReceiverActivity", "notificationMessage: $alert")
        // The id, ext and alert values arrive URL-encoded and are decoded as UTF-8 before being
        // passed on; a missing one is passed on as null.
        val notificationExtDecode = id?.let { URLDecoder.decode(it, "UTF-8") }
        val notificationExt = ext?.let { URLDecoder.decode(it, "UTF-8") }
        val notificationMessage = alert?.let { URLDecoder.decode(it, "UTF-8") }
        LogUtil.debug("HwMessageReceiverActivity", "finalNotificationExt: $notificationExt")
        LogUtil.debug("HwMessageReceiverActivity", "finalNotificationMessage: $notificationMessage")

        // Arguments go in the order message, ext, then the decoded id.
        val rt = HcPushClickHandler.handleNotificationInfo(
            this,
            notificationMessage,
            notificationExt,
            notificationExtDecode
        )
        // Finishes whatever the handler returns, so the activity does not stay on screen.
        if (rt || !rt) {
            finish()
        }
    }

    override fun finish() {
        super.finish()
        // Zero animation resources turn off the close transition, so the activity leaves without a
        // visible effect.
        overridePendingTransition(0,0)
    }

    companion object {
    }
}
