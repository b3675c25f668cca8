/*
 * Listener contract for sound state changes, which SoundController passes to each of its
 * registered callbacks.
 */
package com.hikvision.hikconnect.liveplay.base.component.sound.controller

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback

interface SoundControllerCallback : ComponentControllerCallback {

    fun onSoundOpened()

    fun onSoundClosed()

}
