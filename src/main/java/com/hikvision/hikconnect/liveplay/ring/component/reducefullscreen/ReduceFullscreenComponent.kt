/*
 * Controls a ReduceFullscreenPlayView on the ring page and needs no controller. Every
 * configuration change and ratio change re-runs one visibility decision. In portrait it shows the
 * camera only when the fragment reports a non-standard ratio. Otherwise it hides when
 * Constant.FLAG_ENABLED is set and shows when it is not. Availability comes from
 * mIsIrregularScreen.
 */
package com.hikvision.hikconnect.liveplay.ring.component.reducefullscreen

import android.content.pm.ActivityInfo
import android.content.res.Configuration

import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.ring.component.IConfigChangeListener
import com.hikvision.hikconnect.liveplay.ring.component.IRadioChangeListener
import com.hikvision.hikconnect.liveplay.ring.component.reducefullscreen.view.ReduceFullscreenPlayView
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment
import com.hikvision.hikconnect.sdk.constant.Constant

class ReduceFullscreenComponent(fragment : RingLivePlayFragment)
    : Component(fragment), IConfigChangeListener, IRadioChangeListener {

    private val livePlayFragment = fragment
    /**
     * Starts false, and isAvailable returns this value unchanged.
     */
    private var mIsIrregularScreen = false
    override fun getComponentKey(): ComponentKey {
        return ComponentKey.REDUCE_FULLSCREEN
    }

    override fun isAvailable(): Boolean {
        return mIsIrregularScreen
    }

    override fun getDisplayType(): DisplayType {
        return DisplayType.UNITY
    }

    /**
     * Rotation and ratio switches share updateLayout, so both reach the same show or hide
     * decision.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        updateLayout()
    }

    override fun onRadioChanged() {
        updateLayout()
    }

    override fun createController(controller: ILivePlayController,
                                  isAttach: Boolean): ComponentController? {
        // No controller is created, because this component reacts only to layout events.
        return null
    }

    override fun createPlayView(playView: LivePlayView): ComponentPlayView? {
        return ReduceFullscreenPlayView(playView)
    }

    private fun updateLayout() {
        val activity = livePlayFragment.activity
        // A detached fragment has a null activity and falls to the non-portrait branches.
        // Examples: portrait with a standard ratio hides; portrait with a non-standard ratio
        // shows; landscape with FLAG_ENABLED true hides, and with it false shows.
        if (activity != null && activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (!livePlayFragment.isNonStandardRatio()) {
                hideCamera(deviceCameraInfo)
            } else {
                showCamera(deviceCameraInfo)
            }
        } else if (Constant.FLAG_ENABLED) {
            hideCamera(deviceCameraInfo)
        } else {
            showCamera(deviceCameraInfo)
        }
    }
}
