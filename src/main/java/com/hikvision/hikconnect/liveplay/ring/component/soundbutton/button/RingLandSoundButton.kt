/*
 * Landscape member of the ring sound button pair, bound to land_sound_btn; the base refresh shows
 * it and this override may hide it.
 */
package com.hikvision.hikconnect.liveplay.ring.component.soundbutton.button

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.ring.component.soundbutton.RingSoundComponent

class RingLandSoundButton(component: RingSoundComponent) : BaseRingSoundButton(component) {

    override fun getButtonId(buttonId: Int): Int = R.id.land_sound_btn

    /**
     * Hidden while portrait is requested; the portrait button shows then.
     */
    override fun refreshButton(button: ImageButton) {
        super.refreshButton(button)
        // With no activity attached this check is false, so this button stays visible while its
        // portrait partner hides.
        if (soundComponent.fragment.activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            button.visibility = View.GONE
        }
    }
}
