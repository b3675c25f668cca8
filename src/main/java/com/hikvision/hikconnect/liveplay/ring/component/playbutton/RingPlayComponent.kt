/*
 * Defines the ring page play/pause component. It draws no play view of its own and supplies a
 * PlayController. It holds one landscape and one portrait operate button, both built around
 * itself. Each button registers itself as that controller's callback when constructed. Through
 * IOperateButtonComponent, other controllers such as RingLockController reach these buttons to
 * refresh them.
 */
package com.hikvision.hikconnect.liveplay.ring.component.playbutton

import android.view.View

import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.play.controller.PlayController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.fullscreen.component.IOperationButton
import com.hikvision.hikconnect.liveplay.ring.component.IOperateButtonComponent
import com.hikvision.hikconnect.liveplay.ring.component.playbutton.button.RingLandPlayOperateButton
import com.hikvision.hikconnect.liveplay.ring.component.playbutton.button.RingPortraitPlayOperateButton
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment

class RingPlayComponent(fragment: RingLivePlayFragment) : Component(fragment)
        , IOperateButtonComponent {
    /**
     * Both buttons receive this while the component's own property initialisation is still
     * running, so their constructors see a component whose later fields are not yet set.
     */
    private val landOperateButton: IOperationButton<out View>? = RingLandPlayOperateButton(this)
    private val portraitOperateButton: IOperationButton<out View>? = RingPortraitPlayOperateButton(this)

    override fun getComponentKey() = ComponentKey.RING_PLAY_BUTTON
    /**
     * Always available, unlike ReduceFullscreenComponent, whose availability depends on a flag.
     */
    override fun isAvailable() = true
    override fun getDisplayType() = DisplayType.UNITY
    /**
     * Returns null because this component adds nothing over the play view and acts only through
     * its buttons.
     */
    override fun createPlayView(playView: LivePlayView): ComponentPlayView? {
        return null
    }

    override fun createController(controller: ILivePlayController, isAttach: Boolean): ComponentController? {
        // Each call wraps the page controller in a new PlayController. BaseRingPlayOperateButton
        // casts component.controller to PlayController, so the returned type must stay compatible.
        return PlayController(controller)
    }

    /**
     * Exposed through IOperateButtonComponent so outside controllers can call refreshAll on each
     * orientation's button.
     */
    override val landButton: IOperationButton<out View>?
        get() = landOperateButton

    override val portraitButton: IOperationButton<out View>?
        get() = portraitOperateButton


}
