/*
 * Listener contract for noise cancelling events: playback success, a level the player accepted,
 * playback stop (reported as finish) and playback failure (reported as error).
 */
package com.hikvision.hikconnect.liveplay.base.component.noisecancelling.controller

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback
import com.hikvision.hikconnect.playui.base.component.noisecancelling.NoiseCancellingLevel

interface NoiseCancellingLevelSetCallback : ComponentControllerCallback {
    fun onAlarmSuccess()
    fun onLevelSet(level: NoiseCancellingLevel)
    fun onLevelSetFinish()
    fun onLevelSetError()
}
