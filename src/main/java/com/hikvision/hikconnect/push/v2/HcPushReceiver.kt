/*
 * Passes push SDK callbacks on to the app's push code, but only while LocalInfo's isMessagePush
 * setting is on. Messages are converted by ReceiverInfoTransformer for HcPushReceiverHandler, and
 * new tokens go to HcPushManager.
 */
package com.hikvision.hikconnect.push.v2

import android.content.Context
import com.hikvision.hikconnect.push.bean.PushReceiverInfo
import com.hikvision.hikconnect.push.callback.HcMsgReceiverListener
import com.hikvision.hikconnect.sdk.androidpn.v2.HcPushManager
import com.hikvision.hikconnect.sdk.util.LocalInfo

/**
 * [HcPushReceiver]
 * 推送回调
 */
class HcPushReceiver(val context: Context)  : HcMsgReceiverListener {

    override fun onEzPushReceiver(receiverInfo: PushReceiverInfo) {
        if (LocalInfo.getInstance().isMessagePush) {
            HcPushReceiverHandler.handleReceive(ReceiverInfoTransformer.buildHcPushReceiverInfo(receiverInfo),context)
        }
    }

    override fun onEventReceiver(eventType: Int) {
        if (LocalInfo.getInstance().isMessagePush) {
            // Codes 0, 6 and 7 enable HcPushManager and any other code disables it, so 6 gives
            // true and 3 gives false.
            val enabled = eventType == 0 || eventType == 6 || eventType == 7
            HcPushManager.setEnabled(enabled)
        }
    }

    override fun onLogReceiver(eventType: String) {
        LocalInfo.getInstance()
    }

    override fun onNewTokenReceiver(token: String) {
        if (LocalInfo.getInstance().isMessagePush) {
            HcPushManager.setBizToken(token)
        }
    }
}
