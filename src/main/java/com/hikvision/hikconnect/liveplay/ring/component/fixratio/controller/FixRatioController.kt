/*
 * Adjusts the ring live-play layout when playback is requested, and hooks into the intercom
 * controller. On each play start it registers itself as a callback with the intercom component's
 * controller. On each start request, if the global flag is set, it gives the fragment's play
 * layout a 200dp bottom margin and then asks the ring adapter to refresh its ratio. It handles no
 * messages itself.
 */
package com.hikvision.hikconnect.liveplay.ring.component.fixratio.controller

import android.os.Message
import android.view.ViewGroup
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomControllerCallback
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.ring.component.intercom.controller.RingIntercomController
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayAdapter
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.util.Utils

class FixRatioController constructor(private val playController: ILivePlayController) : ComponentController(playController),
    IntercomControllerCallback {

    /**
     * Returning false marks every message as not handled by this controller.
     */
    override fun handleMessage(what: Int, msg: Message): Boolean = false

    override fun onPlayStart() {
        super.onPlayStart()
        (getComponent(ComponentKey.INTERCOM) as RingIntercomController?)?.addCallback(this)
    }

    override fun notifyStartRequested() {
        super.notifyStartRequested()
        // When the flag is off, start requests change nothing here.
        if (Constant.FLAG_ENABLED) {
            val ringLivePlayFragment = component?.fragment as? RingLivePlayFragment
            ringLivePlayFragment?.run {
                // Checks that the fragment is attached, because dpToPx below needs its activity.
                if (isAdded) {
                    // Leave room below the player for the intercom controls
                    val layout = livePlayLayout
                    // The play layout's parent must use margin layout params, or this cast throws.
                    val params = livePlayLayout.layoutParams as ViewGroup.MarginLayoutParams
                    // 200dp is converted to pixels with the activity's density, so on a density of
                    // 3.0 it becomes 600px.
                    params.bottomMargin = Utils.dpToPx(activity, 200.0f)
                    // Assigning the params back makes the view apply the changed margin.
                    layout.layoutParams = params
                    (livePlayAdapter as? RingLivePlayAdapter)?.refreshRatio()
                }
            }
        }
    }
}
