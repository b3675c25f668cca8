/*
 * Handles a tapped push notification without showing any UI of its own. It reads the "ext",
 * "message" and "id" strings from the launch intent's extras. It hands them to
 * HcPushClickHandler.handleNotificationInfo, which receives this activity as its context, and then
 * finishes. An intent without extras finishes the activity at once.
 */
package com.hikvision.hikconnect.push

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.push.v2.HcPushClickHandler
import com.hikvision.hikconnect.sdk.util.LogUtil

class MessageReceiverActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.printDebug(TAG, "onCreate")
        ARouter.getInstance().inject(this)
        val intent = intent
        val extras = intent.extras

        // Nothing to handle without extras
        if (extras == null) {
            finish()
            return
        }
        val notificationExt = extras.getString("ext")
        val notificationMessage = extras.getString("message")
        val id = extras.getString("id")
        Log.d(TAG, "fcm notification click in MessageReceiverActivity old&new sdk")
        LogUtil.debug(TAG, "notificationExt: $notificationExt")
        LogUtil.debug(TAG, "notificationMessage: $notificationMessage")

        val privateMessage = HcPushClickHandler.handleNotificationInfo(this, notificationMessage, notificationExt, id)
        // The condition holds for either returned value, so the activity always finishes after the
        // handler runs.
        if (privateMessage || !privateMessage) {
            finish()
        }
    }

    companion object {
        private const val TAG = "MessageReceiverActivity"
    }

}
