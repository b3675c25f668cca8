/*
 * Extends the quality callback with intercom start, stop and error events for full-screen quality
 * listeners.
 */
package com.hikvision.hikconnect.liveplay.fullscreen.component.quality.controller

import com.hikvision.hikconnect.liveplay.base.component.quality.controller.QualityControllerCallback

interface FullscreenQualityControllerCallback: QualityControllerCallback {

    fun onIntercomStarted()

    fun onIntercomStopped()

    fun onIntercomError()
}
