/*
 * Connects the ring page's sound switch to the generic sound component: the two buttons declared
 * here read their state from the RingSoundController that createController returns, reaching it
 * back through this component.
 */
package com.hikvision.hikconnect.liveplay.ring.component.soundbutton

import android.view.View
import com.hikvision.hikconnect.liveplay.base.component.sound.SoundComponent
import com.hikvision.hikconnect.liveplay.base.component.sound.controller.SoundController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.fullscreen.component.IOperationButton
import com.hikvision.hikconnect.liveplay.ring.component.IOperateButtonComponent
import com.hikvision.hikconnect.liveplay.ring.component.soundbutton.button.RingLandSoundButton
import com.hikvision.hikconnect.liveplay.ring.component.soundbutton.button.RingPortraitSoundButton
import com.hikvision.hikconnect.liveplay.ring.component.soundbutton.controller.RingSoundController
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment

/**
 * Sound switch of the ring call page: a land and a portrait button over a RingSoundController.
 */
class RingSoundComponent(fragment: RingLivePlayFragment) : SoundComponent(fragment), IOperateButtonComponent {

    /**
     * Declared nullable by the interface but always created here; its own refresh hides it while
     * portrait is requested.
     */
    override val landButton: IOperationButton<out View>? = RingLandSoundButton(this)

    override val portraitButton: IOperationButton<out View> = RingPortraitSoundButton(this)

    /**
     * Available regardless of device or login state.
     */
    override fun isAvailable() = true

    /**
     * Ignores hasLogin and always returns a RingSoundController, the type the buttons cast the
     * component's controller to.
     */
    override fun createController(iLivePlayController: ILivePlayController, hasLogin: Boolean): SoundController? {
        return RingSoundController(iLivePlayController)
    }
}
