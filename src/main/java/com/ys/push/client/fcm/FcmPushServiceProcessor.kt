/*
 * Receives Firebase callbacks through an ARouter route. New tokens are stored on the registered
 * FcmPushClient and passed to its listeners. Incoming data messages are copied field by field into
 * an EzPushReceiverInfo and handed to PushReceiverManager. When the request state is 0, a client
 * dispatch is started both before and after the token is stored.
 */
package com.ys.push.client.fcm

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.arouter.IFcmServiceProcessor
import com.ys.push.YSPush
import com.ys.push.client.PushClientManager
import com.ys.push.common.LogHelper
import com.ys.push.receiver.EzPushReceiverInfo
import com.ys.push.receiver.PushReceiverManager
import com.ys.push.request.PushRequestManager

@Route(path = "/yspush/fcm/processor/deprecated")
class FcmPushServiceProcessor : IFcmServiceProcessor {

    override fun init(context: Context?) {}

    override fun onNewToken(token: String?) {
        LogHelper.d("onNewToken token $token")

        if (PushRequestManager.instance.getRequestState() == 0) {
            YSPush.startDispatchClient()
        }

        val pushClient = PushClientManager.instance.getClientByKey(PushClientManager.FCM)
        // Also false when no client has the FCM key, in which case the token is not stored
        // anywhere.
        if (pushClient is FcmPushClient) {
            val fcmPushClient = pushClient
            fcmPushClient.mFCMToken = token
            fcmPushClient.fcmTokenChangeListenerList.forEach {
                // A null token is still stored on the client, but listeners are not called.
                token?.let { newToken -> it.onNewToken(newToken) }
            }
        }
        if (PushRequestManager.instance.getRequestState() == 0) {
            YSPush.startDispatchClient()
        }
    }

    override fun onMessageReceived(
        remoteMessageData: Map<String, String>?,
        notificationBody: String?,
        notificationSound: String?
    ) {
        val ezPushReceiverInfo = EzPushReceiverInfo()

        // Returns without setting pushType or notifying PushReceiverManager.
        if (remoteMessageData == null) {
            LogHelper.d("onMessageReceived remoteMessage is null")
            return
        }
        LogHelper.d("onMessageReceived data $remoteMessageData")
        // Each key is matched on its own and unknown keys are ignored, so several fields can be
        // filled from one map.
        for ((k, v) in remoteMessageData) {
            if ("id" == k) {
                ezPushReceiverInfo.id = v
            }
            if ("ext" == k) {
                ezPushReceiverInfo.ext = v
            }
            if ("message" == k) {
                ezPushReceiverInfo.message = v
            }
            if ("t" == k) {
                ezPushReceiverInfo.serverTime = v
            }
            if ("sound" == k) {
                ezPushReceiverInfo.sound = v
            }
            if ("ver" == k) {
                ezPushReceiverInfo.serverVersion = v
            }
            if ("username" == k) {
                ezPushReceiverInfo.serverUserName = v
            }
            if ("pyxid" == k) {
                // The notification body takes precedence over the data "message" entry.
                val message = notificationBody?:remoteMessageData["message"]
                // Fields are pipe-separated in a fixed order: "5", message, pyxid, an empty field,
                // sound, ipc. A missing sound or ipc becomes an empty string, while a null message
                // appears as "null".
                val messageBody =  "5|" +  message+ "|" + remoteMessageData["pyxid"] + "||" + (notificationSound ?: "") +
                                    "|" + (remoteMessageData["ipc"] ?: "")
                // Example: body "Motion", pyxid "A1", no sound and ipc "C1" give
                // "5|Motion|A1|||C1".
                ezPushReceiverInfo.evbeza = messageBody
                // This overwrites any sound taken from the data map, even with null. If the
                // "sound" key comes later in the map, that value wins instead.
                ezPushReceiverInfo.sound = notificationSound
            }
        }
        ezPushReceiverInfo.pushType = "fcm"
        PushReceiverManager.instance.onReceiver(ezPushReceiverInfo)
    }

}
