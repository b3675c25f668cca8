/*
 * Overlays a back button on the live play view for fullscreen mode. It registers itself as the
 * controller callback, so enterFullscreen shows the button and exitFullscreen hides it. A tap on
 * the button calls toggleFullscreen, which leads back out while in fullscreen.
 */
package com.hikvision.hikconnect.liveplay.entrance.component.fullscreen.page

import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.entrance.component.fullscreen.controller.EntranceFullscreenController
import com.hikvision.hikconnect.liveplay.entrance.page.EntranceFullscreenCallback

class EntranceFullscreenView(livePlayView: LivePlayView) : ComponentPlayView(livePlayView), EntranceFullscreenCallback {
    init {
        setContentView(R.layout.entrance_fullscreen_view)
        // Registering here lets the controller's callback loop reach onEnterFullscreen and
        // onExitFullscreen.
        setControllerCallback(this)

        findViewById<ImageButton>(R.id.back_btn).setOnClickListener {
            val controller = component.controller as? EntranceFullscreenController
            controller?.toggleFullscreen()
        }
    }

    override fun onEnterFullscreen() {
        val backBtn = findViewById<ImageButton>(R.id.back_btn)
        backBtn.visibility = View.VISIBLE
    }

    override fun onExitFullscreen() {
        val backBtn = findViewById<ImageButton>(R.id.back_btn)
        backBtn.visibility = View.GONE
    }
}
