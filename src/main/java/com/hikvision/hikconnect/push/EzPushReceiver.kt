/*
 * Bridges the push library's listener to the app. Each received EzPushReceiverInfo is converted by
 * ReceiverInfoTransformer into the app's own receiver info. That info is then passed, with the
 * stored context, to HcPushReceiverHandler.
 */
package com.hikvision.hikconnect.push

import android.content.Context
import com.hikvision.hikconnect.push.v2.HcPushReceiverHandler
import com.hikvision.hikconnect.push.v2.ReceiverInfoTransformer
import com.ys.push.receiver.EzPushReceiverInfo
import com.ys.push.receiver.PushReceiverListener

class EzPushReceiver(val context: Context) : PushReceiverListener {

    override fun onReceiver(info: EzPushReceiverInfo) {
        val hcPushReceiverInfo = ReceiverInfoTransformer.buildHcPushReceiverInfo(info)
        HcPushReceiverHandler.handleReceive(hcPushReceiverInfo, context)
    }
}
