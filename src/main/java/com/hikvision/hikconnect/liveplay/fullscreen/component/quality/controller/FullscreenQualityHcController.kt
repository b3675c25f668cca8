/*
 * Hc quality controller that also tracks intercom talk. An adapter callback is registered on the
 * INTERCOM component when play starts and removed in clearCallback. Its talk events call this
 * controller's onIntercom methods, which fan out to the registered callbacks so the full-screen
 * quality button can refresh.
 */
package com.hikvision.hikconnect.liveplay.fullscreen.component.quality.controller

import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomController
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomControllerCallback
import com.hikvision.hikconnect.liveplay.base.component.quality.controller.QualityHcController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.common.ComponentKey

class FullscreenQualityHcController(livePlayController: ILivePlayController) : QualityHcController(livePlayController), FullscreenQualityControllerCallback {

    /**
     * Maps onTalkStarted, onTalkStopped and onTalkFailed to the matching intercom methods on this
     * controller.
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
     * Returns false when no INTERCOM component exists; otherwise returns its talking flag.
     */
    fun isIntercomOn(): Boolean {
        val controller = getComponent(ComponentKey.INTERCOM) as IntercomController?
        return controller != null && controller.talking
    }

    override fun onPlayStart() {
        super.onPlayStart()
        // The adapter is registered after super.onPlayStart; when no INTERCOM component exists,
        // nothing is attached.
        val controller = getComponent(ComponentKey.INTERCOM) as IntercomController?
        controller?.addCallback(intercomCallback)
    }

    override fun clearCallback() {
        super.clearCallback()
        val controller = getComponent(ComponentKey.INTERCOM) as IntercomController?
        controller?.removeCallback(intercomCallback)
    }

    override fun onIntercomStarted() {
        // Only callbacks that implement FullscreenQualityControllerCallback are notified; plain
        // quality callbacks are skipped.
        callbacks.forEach {
            if (it is FullscreenQualityControllerCallback) {
                it.onIntercomStarted()
            }
        }
    }

    override fun onIntercomStopped() {
        callbacks.forEach {
            if (it is FullscreenQualityControllerCallback) {
                it.onIntercomStopped()
            }
        }
    }

    override fun onIntercomError() {
        callbacks.forEach {
            if (it is FullscreenQualityControllerCallback) {
                it.onIntercomError()
            }
        }
    }
}
