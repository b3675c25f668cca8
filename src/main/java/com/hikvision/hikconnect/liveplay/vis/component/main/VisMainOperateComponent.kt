/*
 * Describes the main operate component of the VIS live-play fragment. It is registered under
 * VIS_OPERATE_MAIN as selectable, needing relayout and using the UNITY display type. It builds a
 * VisMainOperateController around the preloaded play controller. It supplies one portrait view and
 * a landscape view chosen by device type.
 */
package com.hikvision.hikconnect.liveplay.vis.component.main

import com.hikvision.hikconnect.liveplay.vis.component.main.controller.VisMainOperateController
import com.hikvision.hikconnect.liveplay.vis.component.main.view.VisMainOperatePadLandscapeView
import com.hikvision.hikconnect.liveplay.vis.component.main.view.VisMainOperatePhoneLandscapeView
import com.hikvision.hikconnect.liveplay.vis.component.main.view.VisMainOperatePortraitView
import com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayFragment
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey
import com.hikvision.hikconnect.sdk.constant.Constant

class VisMainOperateComponent(fragment: VisLivePlayFragment) : Component(fragment) {

    override fun getKey(): ComponentKey = ComponentKey.VIS_OPERATE_MAIN

    override fun isSelectable(): Boolean = true

    override fun needsRelayout(): Boolean = true

    override fun getDisplayType(): DisplayType = DisplayType.UNITY

    /**
     * The isPc flag is not used; the same controller type is created in both cases.
     */
    override fun createController(preloadController: IPlayController, isPc: Boolean): ComponentController? =
            VisMainOperateController(preloadController)

    override fun createPlayView(preloadPlayView: PlayView): ComponentPlayView? =
            VisMainOperatePortraitView(preloadPlayView)

    /**
     * Tablets get the pad landscape layout and every other device the phone one, decided by
     * Constant.isPad when the view is created.
     */
    override fun createLandscapePlayView(preloadPlayView: PlayView): ComponentPlayView? {
        return if (Constant.isPad) {
            VisMainOperatePadLandscapeView(preloadPlayView)
        } else {
            VisMainOperatePhoneLandscapeView(preloadPlayView)
        }
    }
}
