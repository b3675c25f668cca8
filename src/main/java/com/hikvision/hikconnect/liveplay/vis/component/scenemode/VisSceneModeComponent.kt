package com.hikvision.hikconnect.liveplay.vis.component.scenemode

import com.hikvision.hikconnect.liveplay.vis.component.scenemode.page.VisSceneModeFragment
import com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayFragment
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

/**
 * The small scene mode button of the door-station live page. It is shown in portrait only, and
 * only for an online device that supports scene switching (the page leaves room above the video
 * for it in that case).
 */
class VisSceneModeComponent(private val livePlayFragment: VisLivePlayFragment) : PageComponent(livePlayFragment) {

    override fun getKey(): ComponentKey = ComponentKey.VIS_SCENE_MODE

    override fun getDisplayType(): DisplayType = DisplayType.UNITY

    override fun isSelectable(): Boolean = false

    override fun needsRelayout(): Boolean = false

    override fun needsRedisplay(): Boolean = false

    override fun isDisplayable(): Boolean {
        val deviceInfo = livePlayFragment.deviceInfo ?: return false
        return deviceInfo.deviceSupport.supportSceneSwitch == 1 && deviceInfo.isOnline
    }

    override fun createController(playController: IPlayController, isLocal: Boolean): ComponentController? = null

    override fun createPlayView(playView: PlayView): ComponentPlayView? = null

    override fun createLandscapePlayView(playView: PlayView): ComponentPlayView? = null

    override fun createPortraitPage(): IComponentPage? = VisSceneModeFragment()

    override fun createLandscapePage(): IComponentPage? = null
}
