package com.hikvision.hikconnect.liveplay.ring.component.soundbutton.controller

import com.hikvision.hikconnect.liveplay.base.component.sound.controller.SoundControllerCallback

/**
 * Ring sound callbacks: the sound events plus a reset of the sound buttons.
 */
interface RingSoundControllerCallback : SoundControllerCallback {

    /**
     * Puts the sound buttons back in line with the current sound state.
     */
    fun resetSoundButtons() {}
}
