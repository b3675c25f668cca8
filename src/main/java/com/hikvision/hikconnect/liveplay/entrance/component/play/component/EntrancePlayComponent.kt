/*
 * Registers the entrance play feature as an always-available component whose controller is an
 * EntrancePlayController and which creates no play view. Its only visible part is one
 * EntrancePlayButton, exposed through getOperationButton and fully redrawn on every configuration
 * change so its icon and state match the new layout.
 */
package com.hikvision.hikconnect.liveplay.entrance.component.play.component

import android.view.View
import android.content.res.Configuration
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.entrance.component.IEntranceButtonComponent
import com.hikvision.hikconnect.liveplay.entrance.component.play.controller.EntrancePlayController
import com.hikvision.hikconnect.liveplay.fullscreen.component.IOperationButton
import com.hikvision.hikconnect.liveplay.ring.component.IConfigChangeListener

class EntrancePlayComponent(fragment: Fragment) : Component(fragment), IEntranceButtonComponent, IConfigChangeListener {
    override fun getComponentKey() = ComponentKey.ENTRANCE_PLAY
    override fun isAvailable() = true
    override fun getDisplayType() = DisplayType.UNITY

    override fun createController(controller: ILivePlayController, isDeviceSupport: Boolean): ComponentController? {
        return EntrancePlayController(controller)
    }

    override fun createPlayView(view: LivePlayView): ComponentPlayView? {
        // Returning null means this component adds no view to the LivePlayView; its UI is the
        // operation button alone.
        return null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        playButton.refreshAll()
    }

    /**
     * Created with the component itself so the button can read this component's controller when it
     * updates; the button registers its own callback in its init block.
     */
    private val playButton = EntrancePlayButton(this)

    override fun getOperationButton(): IOperationButton<out View> = playButton

}
