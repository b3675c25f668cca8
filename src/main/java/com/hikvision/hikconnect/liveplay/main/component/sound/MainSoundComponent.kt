/*
 * Gives the sound component a main-screen operation button. One SoundOperationButton is built with
 * the component, and the same instance is returned by every getOperationButton call.
 */
package com.hikvision.hikconnect.liveplay.main.component.sound

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.sound.SoundComponent
import com.hikvision.hikconnect.liveplay.main.component.IMainComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton

/**
 * The sound button is exposed through IMainComponent.
 */
class MainSoundComponent(fragment: Fragment) : SoundComponent(fragment), IMainComponent {
    private val operationButton = SoundOperationButton(this)

    override fun getOperationButton(): IOperationButton<*> = operationButton
}
