/*
 * Registers the playback quality feature as a page component under the PLAYBACK_QUALITY key. It
 * shows as a single entry and supplies a controller and portrait and landscape pages, but no
 * play-view overlay.
 */
package com.hikvision.hikconnect.playui.base.component.playbackquality

import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.playbackquality.controller.PlaybackQualityHcController
import com.hikvision.hikconnect.playui.base.component.playbackquality.controller.PlaybackQualityLocalController
import com.hikvision.hikconnect.playui.base.component.playbackquality.page.PlaybackQualityLandscapeFragment
import com.hikvision.hikconnect.playui.base.component.playbackquality.page.PlaybackQualityPortraitFragment
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.controller.IPlaybackController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

open class PlaybackQualityComponent(fragment: PlayFragment) :
    PageComponent(fragment) {

    override fun getKey(): ComponentKey = ComponentKey.PLAYBACK_QUALITY

    /**
     * All four flags return false, so the component never asks on its own to be shown, selected,
     * redrawn or relaid out.
     */
    override fun isDisplayable(): Boolean = false

    override fun needsRedisplay(): Boolean = false

    override fun isSelectable(): Boolean = false

    override fun needsRelayout(): Boolean = false

    override fun getDisplayType(): DisplayType = DisplayType.SINGLE

    override fun createController(controller: IPlayController, isLocal: Boolean)
            : ComponentController? {
        // Both quality controllers need playback operations, so any other controller type throws
        // IllegalArgumentException here.
        require(controller is IPlaybackController)
        // When isLocal is true, the local-device controller is used. When it is false, the
        // controller that works through the SDK device ability helper is used.
        return if (isLocal) {
            PlaybackQualityLocalController(controller)
        } else {
            PlaybackQualityHcController(controller)
        }
    }

    /**
     * Each call builds a new fragment, so this component keeps no page state between calls.
     */
    override fun createPortraitPage(): IComponentPage? {
        return PlaybackQualityPortraitFragment()
    }

    override fun createLandscapePage(): IComponentPage? {
        return PlaybackQualityLandscapeFragment()
    }

    /**
     * Both play-view factories return null, so the component adds nothing over the play window in
     * either orientation.
     */
    override fun createPlayView(view: PlayView): ComponentPlayView? {
        return null
    }

    override fun createLandscapePlayView(view: PlayView): ComponentPlayView? {
        return null
    }

}
