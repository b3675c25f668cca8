/*
 * Ends the message list's first timing phase when the queue first goes idle. Returning false
 * removes this handler after one run.
 */
package com.hikvision.hikconnect.msg.page.event

import android.os.MessageQueue
import com.hikvision.hikconnect.sdk.log.timeconsuming.TimeConsumingEzLogTools

/**
 * Handle idle state of app.
 *
 */
internal object RenderIdleHandler : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        TimeConsumingEzLogTools.endPhase1(TimeConsumingEzLogTools.Category.MSGLIST.value)
        return false
    }
}
