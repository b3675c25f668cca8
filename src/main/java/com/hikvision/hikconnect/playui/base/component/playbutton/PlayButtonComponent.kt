/*
 * Registers the play button as a component under the PLAY_BUTTON key with the UNITY display type.
 * Every override is final, so subclasses cannot change its key, state queries, controller or
 * views.
 */
package com.hikvision.hikconnect.playui.base.component.playbutton

import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

/**
 * 播放按钮
 */
open class PlayButtonComponent(fragment: PlayFragment) : Component(fragment) {

    private var selected: Boolean = false
    private var enabled: Boolean = false

    final override fun getKey(): ComponentKey = ComponentKey.PLAY_BUTTON

    /**
     * Selection follows selected and relayout follows enabled.
     */
    final override fun isSelectable(): Boolean {
        return selected
    }

    final override fun needsRelayout(): Boolean {
        return enabled
    }

    /**
     * Wraps the play controller in a plain ComponentController, and the local flag does not change
     * the choice.
     */
    final override fun createController(controller: IPlayController, local: Boolean): ComponentController? {
        return ComponentController(controller)
    }

    final override fun getDisplayType(): DisplayType = DisplayType.UNITY

    /**
     * No play view is bound in portrait, and the landscape factory below likewise returns null.
     */
    final override fun createPlayView(view: PlayView): ComponentPlayView? {
        return null
    }

    final override fun createLandscapePlayView(view: PlayView): ComponentPlayView? {
        return null
    }
}
