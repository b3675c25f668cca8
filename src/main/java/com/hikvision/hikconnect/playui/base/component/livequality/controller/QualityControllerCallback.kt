package com.hikvision.hikconnect.playui.base.component.livequality.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback

/**
 * Receives the success or failure result of a quality change.
 */
internal interface QualityControllerCallback : ComponentControllerCallback {
    fun notifyQualityUpdated()
    fun notifyQualityFailed()
}
