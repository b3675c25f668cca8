/*
 * Defines the pagination component of the linkage-message playback screen. It supplies no
 * controller and no play views in either orientation, and no portrait page. Its only output is a
 * landscape page, which exists only on pads. While the component is active, it watches scrolling
 * of the play layout. Each time a scroll comes to rest, it calls displayPage() so the page counter
 * can update to the window now nearest the middle.
 */
package com.hikvision.hikconnect.playback.linkagemessage.component.pagination

import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playback.linkagemessage.component.pagination.page.LinkageMessagePlaybackPaginationPadFragment
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey
import com.hikvision.hikconnect.sdk.constant.Constant

/**
 * 联动消息分页组件
 * <p>
 * @see ComponentKey.PAGINATION
 * @see LinkageMessagePlaybackPaginationPadFragment
 */
class LinkageMessagePlaybackPaginationComponent(fragment: PlayFragment) : PageComponent(fragment) {

    override fun getKey(): ComponentKey = ComponentKey.PAGINATION

    /**
     * These fixed answers do not depend on any state: the component can never be selected, never
     * asks for relayout, is always displayable and always wants redisplay.
     */
    override fun isSelectable(): Boolean = false
    override fun needsRelayout(): Boolean = false
    override fun getDisplayType(): DisplayType = DisplayType.UNITY
    override fun isDisplayable(): Boolean = true
    override fun needsRedisplay(): Boolean = true

    /**
     * Returning null in both orientations means the component drives nothing in the player; it
     * only hosts a page.
     */
    override fun createController(controller: IPlayController, isLandscape: Boolean): ComponentController? {
        return null
    }

    override fun createPlayView(view: PlayView): ComponentPlayView? {
        return null
    }

    override fun createLandscapePlayView(view: PlayView): ComponentPlayView? {
        return null
    }

    /**
     * No portrait page is created, so pagination never appears in portrait, even on a pad.
     */
    override fun createPortraitPage(): IComponentPage? {
        return null
    }

    override fun createLandscapePage(): IComponentPage? {
        // The landscape page exists only when Constant.isPad is set; otherwise nothing is
        // shown in either orientation.
        if (Constant.isPad) return LinkageMessagePlaybackPaginationPadFragment()
        return null
    }

    override fun visitControllers() {
        super.visitControllers()
        // Registering here links scroll tracking to the controller visit. Removal in
        // refreshControllers works because scrollListener is one fixed instance for the
        // component's lifetime.
        fragment.getPlayLayout().addOnScrollListener(scrollListener)
    }

    override fun refreshControllers() {
        super.refreshControllers()
        fragment.getPlayLayout().removeOnScrollListener(scrollListener)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Only SCROLL_STATE_IDLE triggers a refresh, so the page updates once per settled
            // scroll rather than on every drag or fling frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                displayPage()
            }
        }
    }
}
