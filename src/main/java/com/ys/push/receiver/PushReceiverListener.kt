/*
 * Callback that PushReceiverManager invokes with each received push while YSPush is open.
 */
package com.ys.push.receiver

interface PushReceiverListener {
    fun onReceiver(ezPushReceiverInfo: EzPushReceiverInfo)
}
