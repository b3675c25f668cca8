/*
 * Describes the sound feature as a component keyed SOUND with the multiple display type. It
 * supplies a SoundController for each play controller and has no portrait or landscape play view.
 * It is neither selectable nor a cause of relayout.
 */
package com.hikvision.hikconnect.playui.base.component.sound

import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.sound.controller.SoundController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

open class SoundComponent(fragment: PlayFragment) : Component(fragment) {
    final override fun getKey(): ComponentKey = ComponentKey.SOUND
    final override fun isSelectable() = false
    final override fun needsRelayout() = false
    final override fun getDisplayType(): DisplayType = DisplayType.MULTIPLE
    /**
     * Built for any play controller whatever isChain is. The speed component, by contrast, checks
     * the controller type first.
     */
    final override fun createController(playController: IPlayController, isChain: Boolean): ComponentController? = SoundController(playController)
    final override fun createPlayView(playView: PlayView): ComponentPlayView? = null
    final override fun createLandscapePlayView(playView: PlayView): ComponentPlayView? = null
}
