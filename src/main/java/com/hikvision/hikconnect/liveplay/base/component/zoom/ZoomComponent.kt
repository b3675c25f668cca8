/*
 * Registers pinch-zoom for each play window under the ZOOM key, always available, and pairs a
 * ZoomPlayView with a zoom controller. Because useSdk is fixed true, createController builds a
 * ZoomSdkController, which moves the player's display region.
 */
package com.hikvision.hikconnect.liveplay.base.component.zoom

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.zoom.controller.ZoomSdkController
import com.hikvision.hikconnect.liveplay.base.component.zoom.controller.ZoomViewController
import com.hikvision.hikconnect.liveplay.base.component.zoom.view.ZoomPlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey

open class ZoomComponent(fragment: Fragment) : Component(fragment) {

    /**
     * Chooses between the two controller types in createController, where true selects
     * ZoomSdkController.
     */
    private val useSdk = true

    final override fun getComponentKey(): ComponentKey = ComponentKey.ZOOM
    final override fun getDisplayType(): DisplayType = DisplayType.UNITY

    final override fun isAvailable(): Boolean {
        return visible
    }

    private val visible = true

    final override fun createController(
        livePlayController: ILivePlayController,
        flag: Boolean
    ): ComponentController? {
        return if (useSdk) {
            ZoomSdkController(livePlayController)
        } else {
            ZoomViewController(livePlayController)
        }
    }

    /**
     * Unlike TrafficComponent, this supplies a play view for each window, built over the given
     * LivePlayView.
     */
    override fun createPlayView(livePlayView: LivePlayView): ComponentPlayView? {
        return ZoomPlayView(livePlayView)
    }
}
