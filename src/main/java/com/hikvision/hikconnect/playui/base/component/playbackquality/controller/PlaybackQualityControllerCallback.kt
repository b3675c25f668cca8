/*
 * Callbacks that fire after a quality change is applied, or after a failed change is rolled back.
 */
package com.hikvision.hikconnect.playui.base.component.playbackquality.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback

interface PlaybackQualityControllerCallback : ComponentControllerCallback {

    fun onQualityChanged()

    fun onQualityReset()

}
