/*
 * Manages a fullscreen button: decides when it is visible and, on a tap, opens
 * FullscreenLivePlayActivity for the current camera. The view registers itself as its controller's
 * callback. It recomputes visibility when the controller is assigned, when an update event arrives
 * and when the configuration changes. Hide and disable events simply hide the button.
 */
package com.hikvision.hikconnect.liveplay.base.component.fullscreen.view

import android.content.res.Configuration
import android.view.View
import android.widget.ImageButton

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.fullscreen.controller.FullscreenControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import com.hikvision.hikconnect.liveplay.fullscreen.page.FullscreenLivePlayActivity

open class FullscreenPlayView(livePlayView: LivePlayView) : ComponentPlayView(livePlayView), FullscreenControllerCallback {
    init {
        // Registering itself here lets the controller's fullscreen events reach the three
        // overrides below.
        setControllerCallback(this)
        setContentView(R.layout.fullscreen_play_view)

        val fullscreenButton = findViewById<View>(R.id.fullscreen_button) as ImageButton
        // A tap with no camera does nothing; otherwise pendingCacheSave is set on the fragment
        // before the activity is launched.
        fullscreenButton.setOnClickListener { v ->
            if (deviceCameraInfo != null) {
                val fragment = component.fragment as LivePlayFragment
                fragment.pendingCacheSave = true
                // streamType is converted to Float before dividing, so streamType 3 with
                // windowIndex 2 gives 1.5 rather than 1.
                val intent = FullscreenLivePlayActivity.createIntent(
                        context,
                        deviceCameraInfo!!.toSimplePair(),
                        controller!!.streamType.toFloat() / controller!!.windowIndex)
                fragment.startActivity(intent)
                // Passing 0 for both animations turns off the transition into the new activity.
                fragment.activity?.overridePendingTransition(0, 0)
            }
        }
    }

    override var controller: ComponentController?
        get() = super.controller
        set(controller) {
            super.controller = controller
            // The button is refreshed on every assignment, so setting the controller to null hides
            // it.
            updateFullscreenButton(controller)
        }

    /**
     * 更新全屏监控按钮显示
     */
    private fun updateFullscreenButton(controller: ComponentController?) {
        val imageButton = findViewById<View>(R.id.fullscreen_button) as ImageButton
        val cameraInfo = deviceCameraInfo
        val visibility: Int
        // Without a camera, or with a local camera, the button is never shown.
        if (cameraInfo == null || cameraInfo.isLocal) {
            visibility = View.GONE
        } else {
            val resources = context.resources
            // Worked example: in portrait, recording, with windowIndex 2 and streamType 5, the
            // button is visible; with streamType 2 it is gone, because 2 is not greater than 2. In
            // landscape it is always gone.
            var visible = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
            visible = visible && controller != null && controller.isRecording && controller.windowIndex > 0
            visible = visible && controller != null && controller.streamType > controller.windowIndex
            visibility = if (visible) View.VISIBLE else View.GONE
        }
        imageButton.visibility = visibility
    }

    final override fun onFullscreenUpdated() {
        updateFullscreenButton(controller)
    }

    /**
     * The button is hidden unconditionally; it reappears only through updateFullscreenButton.
     */
    final override fun onFullscreenHidden() {
        val imageButton = findViewById<View>(R.id.fullscreen_button) as ImageButton
        imageButton.visibility = View.GONE
    }

    final override fun onFullscreenDisabled() {
        val imageButton = findViewById<View>(R.id.fullscreen_button) as ImageButton
        imageButton.visibility = View.GONE
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Rotating the device rechecks visibility, because the landscape orientation alone hides
        // the button.
        updateFullscreenButton(controller)
    }
}
