/*
 * Describes the playback speed feature as a component keyed SPEED whose choices appear in a page,
 * not in the play view. createController accepts only playback controllers and wraps them in a
 * SpeedController. A SpeedFragment serves as both the portrait and the landscape page.
 */
package com.hikvision.hikconnect.playui.base.component.speed

import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.speed.controller.SpeedController
import com.hikvision.hikconnect.playui.base.component.speed.page.SpeedFragment
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.controller.IPlaybackController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

open class SpeedComponent(playFragment: PlayFragment) : PageComponent(playFragment) {
    final override fun getKey(): ComponentKey = ComponentKey.SPEED
    final override fun isDisplayable() = false
    final override fun needsRedisplay() = false
    final override fun isSelectable() = false
    final override fun needsRelayout() = false
    final override fun getDisplayType(): DisplayType = DisplayType.MULTIPLE
    final override fun createController(playController: IPlayController, isChain: Boolean): ComponentController? {
        // Speed control only works on playback
        require(playController is IPlaybackController)
        return SpeedController(playController)
    }

    /**
     * Each call returns a new fragment instance.
     */
    final override fun createPortraitPage(): IComponentPage? = SpeedFragment()
    final override fun createLandscapePage(): IComponentPage? = SpeedFragment()
    final override fun createPlayView(playView: PlayView): ComponentPlayView? = null
    final override fun createLandscapePlayView(playView: PlayView): ComponentPlayView? = null
}
