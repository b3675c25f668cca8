/*
 * Play view holding a fullscreen button for the ring page. The button starts hidden. Each time a
 * controller is assigned, the button is hidden if the controller's windowIndex or streamType is 0
 * and shown otherwise, and a fullscreen-updated callback shows it unconditionally. On click, the
 * view compares streamType with windowIndex. When streamType is larger, it sets a window ratio
 * from the two values, and otherwise it requests landscape orientation. In both cases it then pins
 * the fragment's gravity to the top.
 */
package com.hikvision.hikconnect.liveplay.ring.component.fullscreen.view

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.view.Gravity
import android.view.View
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.fullscreen.controller.FullscreenControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment
import com.hikvision.hikconnect.sdk.util.LogUtil
import kotlinx.android.synthetic.main.fullscreen_play_view.view.*

@SuppressLint("ViewConstructor")
class RingFullscreenPlayView(livePlayView: LivePlayView) : ComponentPlayView(livePlayView),
    FullscreenControllerCallback {

    override var controller: ComponentController?
        get() = super.controller
        set(value) {
            super.controller = value
            // A null controller or null fields never equal 0, so in that case the button becomes
            // visible.
            if (controller?.windowIndex == 0 || controller?.streamType == 0) {
                fullscreen_button.visibility = View.GONE
            } else fullscreen_button.visibility = View.VISIBLE
        }

    init {
        // Registers this view first so the fullscreen callbacks below reach it.
        setControllerCallback(this)
        // The layout must be inflated before fullscreen_button is touched, because the synthetic
        // lookup finds it in this content.
        setContentView(R.layout.fullscreen_play_view)
        fullscreen_button.visibility = View.GONE//初始化隐藏

        fullscreen_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val ringLivePlayFragment = component.fragment as RingLivePlayFragment
                // If either value is null, the click does nothing.
                if (controller?.streamType != null && controller?.windowIndex != null) {
                    LogUtil.printDebug(
                        "RingFullscreenPlayView", "fullscreen click videoWidth : "
                                + controller?.windowIndex + "  videoHeight : " + controller?.streamType
                    )
                    // The log labels these values as height and width. For example, 1920 against
                    // 1080 sets a ratio of 1920/1080 ≈ 1.78, while 1080 against 1920, or equal
                    // values, requests landscape instead.
                    if (controller?.streamType!! > controller?.windowIndex!!) {
                        ringLivePlayFragment.setWindowRatio(
                            controller?.streamType?.toFloat()!! / controller?.windowIndex!!.toFloat()
                        )
                    } else ringLivePlayFragment.getActivity()?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    // Applied in both branches after the ratio or orientation change.
                    ringLivePlayFragment.setGravity(Gravity.TOP)
                }
            }
        })
    }

    override fun onFullscreenUpdated() {
        // Shows the button even when the controller setter's zero check had hidden it.
        fullscreen_button.visibility = View.VISIBLE
    }

    // Hidden and disabled events leave the button's visibility unchanged.
    override fun onFullscreenHidden() {
    }

    override fun onFullscreenDisabled() {
    }

    companion object
}
