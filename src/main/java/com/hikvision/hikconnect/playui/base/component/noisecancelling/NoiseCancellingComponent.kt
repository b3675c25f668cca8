/*
 * Defines the noise-cancelling feature as a page-based component under the NOISE_CANCELLING key.
 * It is selectable but not displayable, needs relayout but not redisplay, and uses the MULTIPLE
 * display type. NoiseCancellingController holds the logic, its settings appear as a
 * level-selection fragment page, and it draws no overlay on the player.
 */
package com.hikvision.hikconnect.playui.base.component.noisecancelling

import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.noisecancelling.controller.NoiseCancellingController
import com.hikvision.hikconnect.playui.base.component.noisecancelling.page.NoiseCancellingLevelFragment
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

/**
 * The class is open, but each override shown is final, so a subclass can add members but cannot
 * change any of these answers.
 */
open class NoiseCancellingComponent(playFragment: PlayFragment) : PageComponent(playFragment) {

    /**
     * 降噪组件所对应的 key
     */
    final override fun getKey(): ComponentKey = ComponentKey.NOISE_CANCELLING

    /**
     * 组件是否可展示
     */
    final override fun isDisplayable(): Boolean = false

    /**
     * 组件是否可选择
     */
    final override fun isSelectable(): Boolean = true

    /**
     * 组件是否需要重新展示
     */
    final override fun needsRedisplay(): Boolean = false

    /**
     * 组件是否需要重排
     */
    final override fun needsRelayout(): Boolean = true

    /**
     * 降噪组件的展示类型:
     * @see [com.hikvision.hikconnect.playui.base.component.base.DisplayType.MULTIPLE]
     */
    final override fun getDisplayType(): DisplayType = DisplayType.MULTIPLE

    final override fun createController(
        iPlayController: IPlayController,
        isPreview: Boolean
    ): ComponentController? {
        return NoiseCancellingController(iPlayController)
    }

    /**
     * Each call builds a new fragment, and landscape does the same, so the two orientations never
     * share a page instance.
     */
    final override fun createPortraitPage(): IComponentPage? {
        return NoiseCancellingLevelFragment()
    }

    final override fun createLandscapePage(): IComponentPage? {
        return NoiseCancellingLevelFragment()
    }

    final override fun createPlayView(playView: PlayView): ComponentPlayView? = null

    final override fun createLandscapePlayView(playView: PlayView): ComponentPlayView? = null

}
