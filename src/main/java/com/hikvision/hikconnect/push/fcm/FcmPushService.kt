/*
 * Receives FCM callbacks on the Firebase messaging service. For each new token and each incoming
 * message, it calls isPushEnabled on the HcPushBizService obtained through ARouter. It then
 * forwards the event to an IFcmServiceProcessor, also obtained through ARouter.
 * FcmPushClient.initialize assigns the companion listener.
 */
package com.hikvision.hikconnect.push.fcm

import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.hikvision.hikconnect.arouter.HcPushBizService
import com.hikvision.hikconnect.arouter.IFcmServiceProcessor
import com.hikvision.hikconnect.push.callback.HcMsgReceiverListener

/**
 *@description FCM消息接收
 */
class FcmPushService : FirebaseMessagingService() {
    companion object {
        private const val TAG = "HCPush_FcmPushService"
        var messageReceiverListener: HcMsgReceiverListener? = null
    }

    private var logEnable = false

    /**
     * Resolved once per service instance on first use; when ARouter finds no implementation, the
     * value is null and forwarding is skipped.
     */
    private val mOldProcessor: IFcmServiceProcessor? by lazy {
        ARouter.getInstance().navigation(IFcmServiceProcessor::class.java)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        if (logEnable) {
            Log.i(TAG, "FcmPushService onNewToken : $token")
        }
        ARouter.getInstance().navigation(HcPushBizService::class.java).isPushEnabled()
        if (logEnable) {
            Log.i(TAG, "FcmPushService onNewToken old sdk")
        }
        mOldProcessor?.onNewToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        if (logEnable) {
            Log.i(TAG, "FcmPushService onMessageReceived")
        }
        ARouter.getInstance().navigation(HcPushBizService::class.java).isPushEnabled()
        if (logEnable) {
            Log.i(TAG, "FcmPushService onMessageReceived old sdk")
        }
        mOldProcessor?.run {
                // Passes the data payload, plus the notification body and sound, which are null
                // for data-only messages without a notification part.
                onMessageReceived(remoteMessage.data,remoteMessage.notification?.body,remoteMessage.notification?.sound)
        }
    }

}
