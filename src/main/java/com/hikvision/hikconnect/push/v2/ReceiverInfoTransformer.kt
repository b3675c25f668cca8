/*
 * Converts push payloads into HcPushReceiverInfo. One overload copies an EzPushReceiverInfo field
 * by field. The other reads FCM data maps or long-link JSON from PushReceiverInfo.extra and keeps
 * the source in originalReceiverInfo. That overload returns null when no branch produces a result.
 */
package com.hikvision.hikconnect.push.v2

import com.google.firebase.messaging.RemoteMessage
import com.hikvision.hikconnect.push.bean.PushReceiverInfo
import com.hikvision.hikconnect.push.bean.PushType
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.ys.push.common.LogHelper
import com.ys.push.receiver.EzPushReceiverInfo

/**
 *     desc   : 推送消息数据转换工具类
 */
object ReceiverInfoTransformer {

    /**
     * Always returns a new object with nine fields copied unchanged; originalReceiverInfo stays
     * unset.
     */
    fun buildHcPushReceiverInfo(ezPushReceiverInfo: EzPushReceiverInfo) =
        HcPushReceiverInfo().apply {
            id = ezPushReceiverInfo.id
            serverTime = ezPushReceiverInfo.serverTime
            serverVersion = ezPushReceiverInfo.serverVersion
            serverUserName = ezPushReceiverInfo.serverUserName
            ext = ezPushReceiverInfo.ext
            message = ezPushReceiverInfo.message
            sound = ezPushReceiverInfo.sound
            evbeza = ezPushReceiverInfo.evbeza
            pushType = ezPushReceiverInfo.pushType
        }

    fun buildHcPushReceiverInfo(receiverInfo: PushReceiverInfo): HcPushReceiverInfo? {
        // The source is attached before branching, but only returned objects carry it.
        val hcPushReceiverInfo = HcPushReceiverInfo().apply {
            originalReceiverInfo = receiverInfo
        }
        if (receiverInfo.type == PushType.Fcm) {
            (receiverInfo.extra as? RemoteMessage)?.let {
                LogHelper.d("onMessageReceived data ${it.data}")
                // Keys must match exactly and unknown keys are ignored; both "sound" and "pyxid"
                // write sound, so whichever the map yields later wins.
                for (entry in it.data) {
                    when (entry.key) {
                        "id" -> hcPushReceiverInfo.id = entry.value
                        "ext" -> hcPushReceiverInfo.ext = entry.value
                        "message" -> hcPushReceiverInfo.message = entry.value
                        "t" -> hcPushReceiverInfo.serverTime = entry.value
                        "sound" -> hcPushReceiverInfo.sound = entry.value
                        "ver" -> hcPushReceiverInfo.serverVersion = entry.value
                        "username" -> hcPushReceiverInfo.serverUserName = entry.value
                        "pyxid" -> {
                            val notification = it.notification

                            // Pipe-joined fields with a fixed leading 5: body or data message,
                            // pyxid, an empty field, notification sound, then ipc; message "Door"
                            // and pyxid "abc" without a notification or ipc give "5|Door|abc|||".
                            hcPushReceiverInfo.evbeza = "5|${notification?.body ?: it.data["message"]}|${it.data["pyxid"]}||${notification?.sound ?: ""}|${
                                it.data["ipc"] ?: ""
                            }"
                            hcPushReceiverInfo.sound = notification?.sound
                        }
                    }
                }
                // The FCM branch always labels the result "fcm", whatever the data holds.
                hcPushReceiverInfo.pushType = "fcm"
                return hcPushReceiverInfo
            }
        } else if (receiverInfo.type == PushType.LongLink) {
            (receiverInfo.extra as String).let { msg ->
                JsonUtils.fromJson4(
                    msg,
                    LongLinkPushReceiverBean::class.java
                )?.let {
                    hcPushReceiverInfo.id = it.id
                    hcPushReceiverInfo.ext = it.ext
                    // The bean's alert becomes message, while username, badge and pushTime are not
                    // copied.
                    hcPushReceiverInfo.message = it.alert
                    hcPushReceiverInfo.sound = it.sound
                    hcPushReceiverInfo.pushType = it.pushType
                    return hcPushReceiverInfo
                }
            }
        }
        // Reached for other push types, a non-RemoteMessage FCM extra, or a null JSON parse
        // result.
        return null
    }
}
