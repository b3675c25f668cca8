/*
 * Shows the ring call title as a page-only component: it supplies a portrait and a landscape title
 * fragment but no controller and no play view. On every configuration change and radio change it
 * re-decides visibility from the host activity's requested orientation, the host fragment's ratio
 * check and a global flag. The host fragment must be a RingLivePlayFragment, since the visibility
 * check casts to it.
 */
package com.hikvision.hikconnect.liveplay.ring.component.title

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.ring.component.IConfigChangeListener
import com.hikvision.hikconnect.liveplay.ring.component.IRadioChangeListener
import com.hikvision.hikconnect.liveplay.ring.component.title.page.RingTitleLandFragment
import com.hikvision.hikconnect.liveplay.ring.component.title.page.RingTitlePortraitFragment
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment
import com.hikvision.hikconnect.sdk.constant.Constant

class RingTitleComponent(fragment: Fragment) : PageComponent(fragment), IConfigChangeListener, IRadioChangeListener {

    private val componentKey = ComponentKey.RING_TITLE
    private var visibleOnPortrait = false
    /**
     * Always true, so portrait support is reported unconditionally.
     */
    private val alwaysShow = true
    private val displayType = DisplayType.UNITY
    // 是否在横屏模式下显示
    private var visibleOnLandscape = false

    override fun getComponentKey(): ComponentKey {
        return componentKey
    }

    override fun isPortraitSupported(): Boolean {
        return alwaysShow
    }

    override fun isLandscapeSupported(): Boolean {
        return visibleOnLandscape
    }

    /**
     * Availability comes from visibleOnPortrait, which starts false and is not assigned anywhere
     * in this class.
     */
    override fun isAvailable(): Boolean {
        return visibleOnPortrait
    }

    override fun getDisplayType(): DisplayType {
        return displayType
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        refreshVisibility()
    }

    override fun onRadioChanged() {
        refreshVisibility()
    }

    /**
     * Only requestedOrientation is checked, not the current configuration: a portrait request with
     * a non-standard ratio hides the title, a portrait request with a standard ratio shows it, and
     * any other request, including unspecified, falls to the flag below.
     */
    private fun refreshVisibility() {
        // Both casts throw ClassCastException if the host is not a RingLivePlayFragment; a null
        // activity counts as not portrait.
        val ringLivePlayFragment = fragment as RingLivePlayFragment
        val activity = (fragment as RingLivePlayFragment).activity
        if (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (ringLivePlayFragment.isNonStandardRatio()) {
                hideComponent(this)
            } else {
                displayPage(null)
            }
        } else {
            // Outside portrait, the Constant.FLAG_ENABLED flag alone decides whether the title is shown.
            if (Constant.FLAG_ENABLED) {
                displayPage(null)
            } else {
                hideComponent(this)
            }
        }
    }

    override fun createPortraitPage(): IComponentPage? {
        return RingTitlePortraitFragment()
    }

    override fun createLandscapePage(): IComponentPage? {
        return RingTitleLandFragment()
    }

    override fun createController(
        parent: ILivePlayController,
        fullscreen: Boolean
    ): ComponentController? {
        // No controller: the title comes only from the page fragments, which read caller and
        // camera info themselves.
        return null
    }

    override fun createPlayView(livePlayView: LivePlayView): ComponentPlayView? {
        return null
    }
}
