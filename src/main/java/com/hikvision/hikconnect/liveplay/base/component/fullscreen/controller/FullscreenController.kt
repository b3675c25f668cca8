/*
 * Once playback starts, turns playback callbacks into fullscreen events and passes each one to
 * every registered callback. A play-info change becomes an update, a stop becomes a hide and a
 * failure becomes a disable.
 */
package com.hikvision.hikconnect.liveplay.base.component.fullscreen.controller

import android.os.Message

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.controller.LivePlayControllerCallback

/*
 * 全屏控制器
 */
class FullscreenController(livePlayController: ILivePlayController) : ComponentController(livePlayController), FullscreenControllerCallback {
    final override fun onPlayStart() {
        super.onPlayStart()
        // The play callback is installed only here, after the base onPlayStart, so no play events
        // are relayed before playback starts.
        setCallback(object : LivePlayControllerCallback {
            override fun onPlayInfoChanged() {
                onFullscreenUpdated()
            }

            override fun onPlayStop() {
                onFullscreenHidden()
            }

            override fun onPlayFailure(errorCode: Int) {
                // The error code is not passed on; listeners only learn that the feature is
                // disabled.
                onFullscreenDisabled()
            }
        })
    }

    final override fun onFullscreenUpdated() {
        // Each registered callback is cast to FullscreenControllerCallback; a callback of any
        // other type would throw ClassCastException.
        for (callback in callbacks) {
            (callback as FullscreenControllerCallback).onFullscreenUpdated()
        }
    }

    final override fun onFullscreenHidden() {
        for (callback in callbacks) {
            (callback as FullscreenControllerCallback).onFullscreenHidden()
        }
    }

    final override fun onFullscreenDisabled() {
        for (callback in callbacks) {
            (callback as FullscreenControllerCallback).onFullscreenDisabled()
        }
    }

    /**
     * Returns false for every message, so this controller handles none.
     */
    final override fun handleMessage(what: Int, msg: Message): Boolean {
        return false
    }
}
