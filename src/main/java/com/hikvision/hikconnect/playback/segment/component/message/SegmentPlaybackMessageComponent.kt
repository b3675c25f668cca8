/*
 * Declares a page component that shows segment playback messages only as a portrait fragment page,
 * with a plain ComponentController and no play view or landscape page. All of its flags are final
 * constants: it is always displayable and redisplayed, never selectable, needs no relayout and
 * uses the MULTIPLE display type.
 */
package com.hikvision.hikconnect.playback.segment.component.message

import com.hikvision.hikconnect.playback.segment.component.message.page.SegmentPlaybackMessagePortraitFragment
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

open class SegmentPlaybackMessageComponent constructor(fragment: PlayFragment) : PageComponent(fragment) {

    final override fun getKey(): ComponentKey = ComponentKey.SEGMENT_PLAYBACK_MESSAGE

    final override fun isDisplayable(): Boolean = true

    final override fun needsRedisplay(): Boolean = true

    final override fun isSelectable(): Boolean = false

    final override fun needsRelayout(): Boolean = false

    final override fun getDisplayType(): DisplayType = DisplayType.MULTIPLE

    /**
     * reuse is ignored; every call wraps the given play controller in a new ComponentController.
     */
    final override fun createController(controller: IPlayController, reuse: Boolean): ComponentController? {
        return ComponentController(controller)
    }

    /**
     * Each call builds a new fragment instance.
     */
    final override fun createPortraitPage(): IComponentPage? {
        return SegmentPlaybackMessagePortraitFragment()
    }

    /**
     * Returning null here and in the landscape variant means the component adds no view over the
     * player in either orientation.
     */
    final override fun createPlayView(view: PlayView): ComponentPlayView? {
        return null
    }

    final override fun createLandscapePlayView(view: PlayView): ComponentPlayView? {
        return null
    }

    /**
     * With no landscape page, the component has a page only in portrait.
     */
    final override fun createLandscapePage(): IComponentPage? {
        return null
    }
}
