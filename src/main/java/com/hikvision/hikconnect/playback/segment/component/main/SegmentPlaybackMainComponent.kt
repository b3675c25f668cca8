/*
 * Defines the main segment playback component. It registers under SEGMENT_PLAYBACK and reports
 * itself displayable, selectable and needing redisplay and relayout. It builds separate portrait
 * and landscape play views and a portrait-only page. The class is open but every override is
 * final, so subclasses can add members yet cannot change any of these choices.
 */
package com.hikvision.hikconnect.playback.segment.component.main

import com.hikvision.hikconnect.playback.segment.component.main.controller.SegmentPlaybackMainController
import com.hikvision.hikconnect.playback.segment.component.main.page.SegmentPlaybackMainPortraitFragment
import com.hikvision.hikconnect.playback.segment.component.main.playview.SegmentPlaybackMainLandscapePlayView
import com.hikvision.hikconnect.playback.segment.component.main.playview.SegmentPlaybackMainPortraitPlayView
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

open class SegmentPlaybackMainComponent(
    fragment: PlayFragment
): PageComponent(
    fragment
) {

    final override fun getKey(): ComponentKey = ComponentKey.SEGMENT_PLAYBACK

    final override fun isDisplayable(): Boolean = true

    final override fun needsRedisplay(): Boolean = true

    final override fun isSelectable(): Boolean = true

    final override fun needsRelayout(): Boolean = true

    /**
     * MULTIPLE is the display type reported to the base component for this key.
     */
    final override fun getDisplayType(): DisplayType = DisplayType.MULTIPLE

    final override fun createController(
        playController: IPlayController,
        isPortrait: Boolean
    ): ComponentController? {
        // isPortrait is not used, so one controller type serves both orientations.
        return SegmentPlaybackMainController(playController)
    }

    final override fun createPlayView(playView: PlayView): ComponentPlayView? {
        // Unlike the capture component, each orientation gets its own play view class here.
        return SegmentPlaybackMainPortraitPlayView(playView)
    }

    final override fun createLandscapePlayView(playView: PlayView): ComponentPlayView? {
        return SegmentPlaybackMainLandscapePlayView(playView)
    }

    final override fun createPortraitPage(): IComponentPage? {
        return SegmentPlaybackMainPortraitFragment()
    }

    final override fun createLandscapePage(): IComponentPage? {
        // Null means no landscape page is provided. Only createPortraitPage returns a page.
        return null
    }

}
