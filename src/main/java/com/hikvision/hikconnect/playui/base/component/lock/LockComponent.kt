/*
 * Registers the unlock feature as a selectable component under the LOCK key that uses the UNITY
 * display type and asks for relayout. All unlock behaviour sits in the LockController it creates,
 * since it supplies no play-view overlay in either orientation.
 */
package com.hikvision.hikconnect.playui.base.component.lock

import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.lock.controller.LockController
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

class LockComponent(playFragment: PlayFragment) : Component(playFragment) {

    /**
     * 开锁组件所对应的 key
     */
    override fun getKey(): ComponentKey = ComponentKey.LOCK

    /**
     * 开锁组件是否可选择
     */
    override fun isSelectable(): Boolean = true

    /**
     * 开锁组件是否需要重排
     */
    override fun needsRelayout(): Boolean = true

    /**
     * 开锁组件的展示类型:
     * [com.hikvision.hikconnect.playui.base.component.base.DisplayType.UNITY]
     */
    override fun getDisplayType(): DisplayType = DisplayType.UNITY

    override fun createController(
        iPlayController: IPlayController,
        isPreview: Boolean
    ): ComponentController? {
        // isPreview is not consulted, so preview and normal playback get the same kind of
        // controller.
        return LockController(iPlayController)
    }

    /**
     * Null here and in the landscape variant means the component adds nothing drawn over the
     * player.
     */
    override fun createPlayView(playView: PlayView): ComponentPlayView? = null

    override fun createLandscapePlayView(playView: PlayView): ComponentPlayView? = null

}
