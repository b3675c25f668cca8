/*
 * Local-play counterpart of the Hc quality controller with the same intercom tracking. An adapter
 * callback is attached to the INTERCOM component on play start and detached in clearCallback, and
 * talk events are relayed to the registered callbacks so the full-screen button can refresh.
 */
package com.hikvision.hikconnect.liveplay.fullscreen.component.quality.controller

import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomController
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomControllerCallback
import com.hikvision.hikconnect.liveplay.base.component.quality.controller.QualityLocalController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.common.ComponentKey

class FullscreenQualityLocalController(livePlayController: ILivePlayController) : QualityLocalController(livePlayController), FullscreenQualityControllerCallback {
    /**
     * Translates talk start, stop and failure into this controller's onIntercomStarted,
     * onIntercomStopped and onIntercomError.
     */
    private var intercomCallback: IntercomControllerCallback = object : IntercomControllerCallback {

        override fun onTalkStarted() {
            onIntercomStarted()
        }

        override fun onTalkStopped() {
            onIntercomStopped()
        }

        override fun onTalkFailed() {
            onIntercomError()
        }
    }

    /**
     * Returns false when there is no INTERCOM component.
     */
    fun isIntercomOn(): Boolean {
        val controller = getComponent(ComponentKey.INTERCOM) as IntercomController?
        return controller != null && controller.talking
    }

    override fun onPlayStart() {
        super.onPlayStart()
        val controller = getComponent(ComponentKey.INTERCOM) as IntercomController?
        controller?.addCallback(intercomCallback)
    }

    override fun clearCallback() {
        super.clearCallback()
        // Uses the same adapter instance that onPlayStart added, so the removal matches the
        // registration.
        val controller = getComponent(ComponentKey.INTERCOM) as IntercomController?
        controller?.removeCallback(intercomCallback)
    }

    override fun onIntercomStarted() {
        // Unlike the Hc controller, this casts without a type check, so every registered callback
        // must implement FullscreenQualityControllerCallback or the cast throws.
        callbacks.forEach { (it as FullscreenQualityControllerCallback).onIntercomStarted() }
    }

    override fun onIntercomStopped() {
        callbacks.forEach { (it as FullscreenQualityControllerCallback).onIntercomStopped() }
    }

    override fun onIntercomError() {
        callbacks.forEach { (it as FullscreenQualityControllerCallback).onIntercomError() }
    }
}
