/*
 * Defines the play/pause component of the main live screen. It reports PLAY_BUTTON as its key and
 * UNITY as its display type. When asked, it builds a PlayController over the live play controller,
 * and it creates no play view of its own. Its one PlayButtonOperationButton is created at
 * construction with this component and returned by getOperationButton, and that button uses the
 * PlayController for its icon and clicks.
 */
package com.hikvision.hikconnect.liveplay.main.component.playbutton

import android.view.View
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.play.controller.PlayController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.main.component.IMainComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton

class PlayButtonComponent(fragment: Fragment) : Component(fragment), IMainComponent {

    private val componentKey = ComponentKey.PLAY_BUTTON
    private val displayType = DisplayType.UNITY
    private val playButtonOperationButton = PlayButtonOperationButton(this)

    private var playing = false

    override fun getOperationButton(): IOperationButton<out View> {
        return playButtonOperationButton
    }

    override fun getComponentKey(): ComponentKey {
        return componentKey
    }

    override fun isAvailable(): Boolean {
        return playing
    }

    override fun getDisplayType(): DisplayType {
        return displayType
    }

    override fun createController(controller: ILivePlayController, force: Boolean): ComponentController? {
        // A new PlayController is returned on every call, whatever the value of force; the flag is
        // not read here.
        return PlayController(controller)
    }

    override fun createPlayView(view: LivePlayView): ComponentPlayView? {
        // Returns null, so no play view is built for this component.
        return null
    }
}
