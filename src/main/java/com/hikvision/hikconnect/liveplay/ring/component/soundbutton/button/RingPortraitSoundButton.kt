/*
 * Portrait member of the ring sound button pair, bound to sound_btn; it reverses the landscape
 * button's test, so only one of the two shows.
 */
package com.hikvision.hikconnect.liveplay.ring.component.soundbutton.button

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.ring.component.soundbutton.RingSoundComponent

class RingPortraitSoundButton(component: RingSoundComponent) : BaseRingSoundButton(component) {

    override fun getButtonId(buttonId: Int): Int = R.id.sound_btn

    /**
     * Shown only while portrait is requested.
     */
    override fun refreshButton(button: ImageButton) {
        super.refreshButton(button)
        // With no activity attached, null differs from portrait, so this button is hidden.
        if (soundComponent.fragment.activity?.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            button.visibility = View.GONE
        }
    }
}
