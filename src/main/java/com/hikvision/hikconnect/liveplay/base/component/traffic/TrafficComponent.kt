/*
 * Registers the traffic readout as a page component under the TRAFFIC key, giving each play window
 * a TrafficController and no play view. TrafficFragment's once-a-second sampler writes
 * lastSampleTime and totalTraffic.
 */
package com.hikvision.hikconnect.liveplay.base.component.traffic

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.traffic.controller.TrafficController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey

abstract class TrafficComponent(fragment: Fragment) : PageComponent(fragment) {

    final override fun getComponentKey(): ComponentKey = ComponentKey.TRAFFIC
    final override fun getDisplayType(): DisplayType = DisplayType.UNITY


    /**
     * Zero means no sample has been taken yet, so the sampler's first pass only stamps this with
     * elapsedRealtime and reports zero speed.
     */
    var lastSampleTime = 0L
    var totalTraffic: Long = 0

    /**
     * Always false here, because visible is a constant false.
     */
    final override fun isAvailable(): Boolean {
        return visible
    }

    private val visible: Boolean = false

    final override fun createController(
        livePlayController: ILivePlayController,
        flag: Boolean
    ): ComponentController? {
        return TrafficController(livePlayController)
    }

    final override fun createPlayView(livePlayView: LivePlayView): ComponentPlayView? {
        return null
    }
}
