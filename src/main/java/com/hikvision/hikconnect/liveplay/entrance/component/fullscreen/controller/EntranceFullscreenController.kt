/*
 * Holds the fullscreen flag for the entrance live view and switches it. toggleFullscreen picks one
 * of two private paths. Each path sets the flag first, asks the host EntranceLivePlayFragment to
 * change layout, then notifies every EntranceFullscreenCallback among the callbacks. After that,
 * the component's button is refreshed so its visibility matches the new state.
 */
package com.hikvision.hikconnect.liveplay.entrance.component.fullscreen.controller

import android.os.Message
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.entrance.component.fullscreen.component.EntranceFullscreenComponent
import com.hikvision.hikconnect.liveplay.entrance.page.EntranceFullscreenCallback
import com.hikvision.hikconnect.liveplay.entrance.page.EntranceLivePlayFragment

class EntranceFullscreenController(livePlayController: ILivePlayController) : ComponentController(livePlayController) {
    /**
     * Read by EntranceFullscreenButton, which hides itself while this is true.
     */
    var isFullscreen = false

    /**
     * Handles no message codes, so false is returned for each one.
     */
    override fun handleMessage(code: Int, bundle: Message): Boolean {
        return false
    }

    fun toggleFullscreen() {
        if (isFullscreen) {
            exitFullscreen()
        } else {
            enterFullscreen()
        }
        // Refresh the button so it hides or shows for the new state
        (component as? EntranceFullscreenComponent)?.getOperationButton()?.refreshAll()
    }

    private fun enterFullscreen() {
        // The flag is set before the fragment and callbacks are told, so anything they read
        // already sees the new state.
        isFullscreen = true
        (component?.fragment as? EntranceLivePlayFragment)?.setFullScreen()
        for (callback in callbacks) {
            (callback as? EntranceFullscreenCallback)?.onEnterFullscreen()
        }
    }

    private fun exitFullscreen() {
        isFullscreen = false
        (component?.fragment as? EntranceLivePlayFragment)?.exitFullScreen()
        for (callback in callbacks) {
            (callback as? EntranceFullscreenCallback)?.onExitFullscreen()
        }
    }
}
