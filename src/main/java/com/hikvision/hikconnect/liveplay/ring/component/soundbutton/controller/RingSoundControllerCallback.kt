package com.hikvision.hikconnect.liveplay.ring.component.soundbutton.controller

import com.hikvision.hikconnect.liveplay.base.component.sound.controller.SoundControllerCallback

/**
 * Marker for ring sound callbacks; it adds nothing beyond SoundControllerCallback.
 */
interface RingSoundControllerCallback : SoundControllerCallback{

}
