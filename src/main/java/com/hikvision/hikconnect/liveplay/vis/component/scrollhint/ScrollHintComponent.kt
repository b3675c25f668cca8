/*
 * Page component for the scroll hint overlay on the vis live-play screen. It creates no pages and
 * no controller, only a VisScrollHintView for both normal and landscape play views. Whether it is
 * displayable or visible comes from shouldShowHint, which reads the per-serial flag from
 * CommonVariables and the fragment's page count. VisScrollHintView and ScrollHintFragment store
 * false in that flag when tapped, so after one dismissal the component is no longer displayable
 * for that serial.
 */
package com.hikvision.hikconnect.liveplay.vis.component.scrollhint

import android.content.res.Configuration

import com.hikvision.hikconnect.liveplay.vis.component.scrollhint.view.VisScrollHintView
import com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayFragment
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
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables

/**
 * vis 大屏轮巡功能提示component
 */
class ScrollHintComponent(fragment: VisLivePlayFragment): PageComponent(fragment as PlayFragment) {

    private val componentKey = ComponentKey.VIS_SCROLL_HINT

    override fun getKey(): ComponentKey {
        return componentKey
    }

    /**
     * Both page-enabled checks return false, which matches the null page factories below.
     */
    fun isPortraitPageEnabled(): Boolean {
        return false
    }

    fun isLandscapePageEnabled(): Boolean {
        return false
    }

    override fun createPortraitPage(): IComponentPage? {
        return null
    }

    override fun createLandscapePage(): IComponentPage? {
        return null
    }

    /**
     * This is recomputed on every call, so rotation, a stored flag or a change in page count
     * changes the result without caching.
     */
    override fun isDisplayable(): Boolean {
        return shouldShowHint()
    }

    /**
     * No redisplay, selection or relayout is ever requested by this component.
     */
    override fun needsRedisplay(): Boolean {
        return false
    }

    override fun isSelectable(): Boolean {
        return false
    }

    override fun needsRelayout(): Boolean {
        return false
    }

    fun isPortraitVisible(): Boolean {
        return shouldShowHint()
    }

    fun isLandscapeVisible(): Boolean {
        return shouldShowHint()
    }

    override fun getDisplayType(): DisplayType {
        return DisplayType.UNITY
    }

    override fun createController(controller: IPlayController, isFullscreen: Boolean): ComponentController? {
        return null
    }

    /**
     * The same view class serves both orientations, and it hides itself again in onDisplay when
     * the stored flag is false.
     */
    override fun createPlayView(playView: PlayView): ComponentPlayView? {
        return VisScrollHintView(playView)
    }

    override fun createLandscapePlayView(playView: PlayView): ComponentPlayView? {
        return VisScrollHintView(playView)
    }

    /**
     * Shown only when all of these hold: the fragment is a VisLivePlayFragment, the orientation
     * check passes, the serial is non-empty, the stored per-serial flag is true or unset, and there is more
     * than one page.
     */
    private fun shouldShowHint():Boolean{
        if (fragment is VisLivePlayFragment){
            val vf = fragment as VisLivePlayFragment
            val configuration = vf.resources.configuration
            // Because && binds tighter than ||, portrait always passes, landscape passes only when
            // Constant.FLAG_ENABLED is true, and any other orientation value fails.
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT ||
                configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && Constant.FLAG_ENABLED){
                val serial = vf.deviceInfo?.deviceSerial
                return if (serial.isNullOrEmpty()){
                    false
                }else{
                    val variable = CommonVariables.createScrollHintVariable(serial)
                    // An unset per-serial flag counts as true.
                    val shouldShowHint = variable.get() ?: true
                    // For example, with the flag unset, a page count of 1 gives false and a page
                    // count of 2 gives true.
                    val pageCount = vf.getPageCount()
                    shouldShowHint && pageCount > 1
                }
            }
        }
        // This is reached when the fragment is not a VisLivePlayFragment or the orientation check
        // fails.
        return false
    }
}
