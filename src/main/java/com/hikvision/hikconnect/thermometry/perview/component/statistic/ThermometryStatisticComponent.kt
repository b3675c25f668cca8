/*
 * Declares the statistic component of the thermometry live view to the play UI framework. It
 * reports a fixed key and the unity display type, is always displayable but not selectable, and
 * asks for redisplay but not relayout. Only a landscape page exists, so in portrait the component
 * supplies no page, and it adds no play views of either kind. Its controller wraps whatever play
 * controller the framework passes in.
 */
package com.hikvision.hikconnect.thermometry.perview.component.statistic

import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey
import com.hikvision.hikconnect.thermometry.perview.ThermometryLivePlayFragment
import com.hikvision.hikconnect.thermometry.perview.component.statistic.controller.ThermometryStatisticController
import com.hikvision.hikconnect.thermometry.perview.component.statistic.page.ThermometryStatisticFragment

class ThermometryStatisticComponent(fragment: ThermometryLivePlayFragment) :
    PageComponent(fragment) {
    override fun getKey(): ComponentKey {
        return ComponentKey.THERMOMETRY_STATISTIC
    }

    override fun getDisplayType(): DisplayType {
        return DisplayType.UNITY
    }

    override fun isDisplayable(): Boolean {
        return true
    }

    override fun isSelectable(): Boolean {
        return false
    }

    override fun needsRelayout(): Boolean {
        return false
    }

    override fun needsRedisplay(): Boolean {
        return true
    }

    /**
     * Returning null leaves portrait orientation without a statistic page; the landscape fragment
     * below is the only page this component offers.
     */
    override fun createPortraitPage(): IComponentPage? {
        return null
    }

    override fun createLandscapePage(): IComponentPage? {
        return ThermometryStatisticFragment()
    }

    override fun createController(
        contentController: IPlayController,
        portrait: Boolean
    ): ComponentController? {
        // The portrait flag is ignored, so both orientations get the same controller type.
        return ThermometryStatisticController(contentController)
    }

    override fun createPlayView(playView: PlayView): ComponentPlayView? {
        return null
    }

    override fun createLandscapePlayView(playView: PlayView): ComponentPlayView? {
        return null
    }
}
