/*
 * Page component for the door-unlock feature, registered under VIS_UNLOCK with the UNITY display
 * type. Both orientations create a fresh VisLockPage and use a VisLockController. No play view is
 * added over the video, so the feature's UI comes from the pages alone. Display, redisplay,
 * relayout and selection answers come from private properties declared at the end of the class.
 */
package com.hikvision.hikconnect.liveplay.vis.component.lock

import com.hikvision.hikconnect.liveplay.vis.component.lock.controller.VisLockController
import com.hikvision.hikconnect.liveplay.vis.component.lock.page.VisLockPage
import com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayFragment
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

class VisLockComponent(playFragment: VisLivePlayFragment) : PageComponent(playFragment) {
    /**
     * Always true, because enabledByDefault is a constant.
     */
    override fun isDisplayable() = enabledByDefault

    /**
     * needsRedisplay, needsRelayout and isSelectable each return a private flag that starts out
     * false.
     */
    override fun needsRedisplay() = expanded

    override fun needsRelayout() = locked

    override fun getKey() = componentKey

    override fun isSelectable() = pending

    override fun getDisplayType() = DisplayType.UNITY

    /**
     * Each call returns a new page instead of reusing an earlier one.
     */
    override fun createPortraitPage(): IComponentPage? {
       return VisLockPage()
    }

    override fun createLandscapePage(): IComponentPage? = VisLockPage()

    override fun createController(
        playController: IPlayController,
        portrait: Boolean
    ): ComponentController? {
        return VisLockController(playController)
    }

    /**
     * Both orientations return null, so the component adds no view on top of the video.
     */
    override fun createPlayView(view: PlayView): ComponentPlayView? = null

    override fun createLandscapePlayView(view: PlayView): ComponentPlayView? = null

    /**
     * Each of these flags backs one query method above and starts out false.
     */
    private var expanded = false

    private var pending = false

    private var locked = false

    /**
     * displayable result
     */
    private val enabledByDefault = true

    /**
     * key result
     */
    private val componentKey = ComponentKey.VIS_UNLOCK
}
