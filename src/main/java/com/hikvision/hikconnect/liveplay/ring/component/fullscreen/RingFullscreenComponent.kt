/*
 * Fullscreen component for the ring live-play page that shows or hides the camera control. The
 * camera control is shown only when the activity has requested portrait orientation and the
 * fragment reports a standard ratio. This check runs again whenever the enabled flag is set, the
 * configuration changes, or the ratio changes. The component must be hosted by a
 * RingLivePlayFragment, and it supplies a RingFullscreenPlayView as its view.
 */
package com.hikvision.hikconnect.liveplay.ring.component.fullscreen

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.fullscreen.FullscreenComponent
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.ring.component.IConfigChangeListener
import com.hikvision.hikconnect.liveplay.ring.component.IRadioChangeListener
import com.hikvision.hikconnect.liveplay.ring.component.fullscreen.view.RingFullscreenPlayView
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment

class RingFullscreenComponent : FullscreenComponent, IConfigChangeListener, IRadioChangeListener {
    constructor(fragment: Fragment) : super(fragment)

    override var isEnabled: Boolean
        get() = super.isEnabled
        set(enabled) {
            // Stores the flag in the base class first, so that the layout refresh below runs
            // against the new state.
            super<FullscreenComponent>.isEnabled = enabled
            refreshLayout()
        }

    override fun getDisplayType() = DisplayType.UNITY

    override fun onConfigurationChanged(configuration: Configuration) {
        refreshLayout()
    }

    override fun onRadioChanged() {
        refreshLayout()
    }

    private fun refreshLayout(){
        // An unchecked cast, so any other fragment type throws ClassCastException here.
        val ringLivePlayFragment = fragment as RingLivePlayFragment
        // Reads the requested orientation, not the current configuration, so an activity that
        // requested landscape always hides the camera. A null activity also makes the test false.
        if ((fragment as RingLivePlayFragment).activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            && !ringLivePlayFragment.isNonStandardRatio()
        ) {
            showCamera(deviceCameraInfo)
        } else {
            hideCamera(deviceCameraInfo)
        }
    }

    override fun createPlayView(view: LivePlayView): ComponentPlayView? {
        return RingFullscreenPlayView(view)
    }
}
