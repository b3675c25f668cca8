package com.hikvision.hikconnect.liveplay.main.component.sound

import com.hikvision.hikconnect.liveplay.base.component.sound.SoundComponent
import com.hikvision.hikconnect.liveplay.main.component.IMainComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton

/**
 * The sound button is exposed through IMainComponent. operationButton must be assigned before
 * getOperationButton is called, or lateinit throws.
 */
class MainSoundComponent protected constructor() : SoundComponent(null), IMainComponent {
    private lateinit var operationButton: SoundOperationButton

    override fun getOperationButton(): IOperationButton<*> = operationButton
}
