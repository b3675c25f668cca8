/*
 * Closes the ring page if talking has not begun within 30 seconds of playback starting.
 * onPlayStart arms a delayed finish on a handler and registers with the intercom controller.
 * startTalk cancels that pending finish.
 */
package com.hikvision.hikconnect.liveplay.ring.component.countdown.controller

import android.os.Handler
import android.os.Message
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomControllerCallback
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.ring.component.intercom.controller.RingIntercomController

class CountDownController(
    loadConstructor : ILivePlayController

) : ComponentController(loadConstructor), IntercomControllerCallback{
    /**
     * The no-argument Handler attaches to the looper of the thread that constructs this
     * controller.
     */
    private val handler:Handler = Handler()

    private val finishRunnable : Runnable = Runnable {
        val component = this@CountDownController.component
        // The activity is finished only if it exists and is not already finishing.
        if (component!= null && component.fragment?.activity != null){
            val activity = component.fragment?.activity
            if (activity != null && !activity.isFinishing){
                activity.finish()
            }
        }
    }

    override fun onPlayStart() {
        super.onPlayStart()
        // Finish the page after 30 seconds unless talking starts first
        handler.removeCallbacks(finishRunnable)
        // Removing any pending runnable first means a repeated onPlayStart restarts the 30000 ms
        // timer instead of queuing a second one.
        handler.postDelayed(finishRunnable,30000)
        (getComponent(ComponentKey.INTERCOM) as? RingIntercomController)?.addCallback(this)
    }

    override fun handleMessage(what: Int, msg: Message): Boolean {
        return false
    }

    override fun startTalk() {
        super.startTalk()
        // Talk starting before the delay runs out keeps the page open.
        handler.removeCallbacks(finishRunnable)
    }
}
