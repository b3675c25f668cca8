/*
 * Calls the presenter's onResume2 once, when the message queue goes idle; returning false
 * unregisters the handler after that run.
 */
package com.hikvision.hikconnect.cameralist.base.page

import android.os.MessageQueue

internal class RenderTimeIdleHandler(private val fragment: BaseChannelListFragment) : MessageQueue.IdleHandler {

    override fun queueIdle(): Boolean {
        fragment.presenter.onResume2()
        return false
    }
}
