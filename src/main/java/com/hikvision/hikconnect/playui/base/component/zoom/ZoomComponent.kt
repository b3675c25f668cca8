/*
 * Wires digital zoom into a play page. Unless a subclass overrides the factories, the component is
 * keyed ZOOM and pairs a ZoomSdkController with a ZoomPlayView. The controller hands zoom regions
 * to the live or playback player. The view turns touch gestures into controller calls and shows
 * the zoom factor.
 */
package com.hikvision.hikconnect.playui.base.component.zoom

import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.zoom.controller.ZoomSdkController
import com.hikvision.hikconnect.playui.base.component.zoom.playview.ZoomPlayView
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

/**
 * 数字放大组件
 *
 * @param[fragment] 监控点所在的容器
 */
@Suppress("LeakingThis")
open class ZoomComponent(
    fragment: PlayFragment
) : Component(fragment) {
    final override fun getKey(): ComponentKey = ComponentKey.ZOOM
    final override fun getDisplayType(): DisplayType = DisplayType.UNITY
    final override fun isSelectable(): Boolean = true
    final override fun needsRelayout(): Boolean = true

    /**
     * autoPlay is ignored, so the same SDK-backed controller is built either way.
     */
    override fun createController(controller: IPlayController, autoPlay: Boolean): ComponentController? {
        return ZoomSdkController(controller)
    }

    override fun createPlayView(playView: PlayView): ComponentPlayView? {
        return ZoomPlayView(playView)
    }

    /**
     * Landscape gets the same view type, so zoom behaves the same in both orientations.
     */
    override fun createLandscapePlayView(playView: PlayView): ComponentPlayView? {
        return ZoomPlayView(playView)
    }
}
