/*
 * Declares a page component under ComponentKey.FISHEYE that pairs a FisheyeController per play
 * controller with a FisheyePlayView and a FisheyePortraitFragment page. Through its own flags it
 * reports itself unavailable and supports neither orientation. Leaving single-window mode resets
 * each fisheye controller's viewMode to -1 before the new mode is stored. Showing the page is
 * refused with a toast when the component's camera is local and its controller is playing.
 * Otherwise the page is shown through the base class, and the PTZ and intercom pages are then
 * hidden.
 */
package com.hikvision.hikconnect.liveplay.base.component.fisheye

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.fisheye.controller.FisheyeController
import com.hikvision.hikconnect.liveplay.base.component.fisheye.page.FisheyePortraitFragment
import com.hikvision.hikconnect.liveplay.base.component.fisheye.view.FisheyePlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.sdk.util.Utils

open class FisheyeComponent(fragment: Fragment) : PageComponent(fragment) {

    final override fun getComponentKey() = ComponentKey.FISHEYE
    final override fun isPortraitSupported() = false
    final override fun isLandscapeSupported() = false
    final override fun isAvailable(): Boolean = false
    final override fun getDisplayType() = DisplayType.MULTIPLE

    final override var windowMode: WindowMode
        get() = super.windowMode
        set(value) {
            // For example, switching from ONE to any other mode sets viewMode to -1 on every
            // FisheyeController first, so each one hides its camera and posts closeFECPlay before
            // super.windowMode receives the new value.
            if (value != WindowMode.ONE) {
                getControllers<FisheyeController>().forEach { it.viewMode = -1 }
            }
            super.windowMode = value
        }

    final override fun createController(controller: ILivePlayController, force: Boolean): ComponentController? {
        return FisheyeController(controller)
    }

    final override fun createPlayView(view: LivePlayView): ComponentPlayView? {
        return FisheyePlayView(view)
    }

    /**
     * This is the only page factory left overridable, so a subclass can supply a different
     * portrait page.
     */
    override fun createPortraitPage(): IComponentPage? {
        return FisheyePortraitFragment()
    }

    final override fun createLandscapePage(): IComponentPage? {
        return null
    }

    final override fun displayPage(info: LivePlayDeviceCameraInfo?) {
        // The check uses the component's own deviceCameraInfo, not the info parameter, which is
        // only passed on to super.displayPage.
        val deviceCameraInfo = deviceCameraInfo
        if (deviceCameraInfo != null && deviceCameraInfo.isLocal && controller?.isPlaying == true) {
            Utils.showToast(fragment.context, R.string.kNotSupportCaptureAndEnlargeAndFisheye)
            return
        }

        // PTZ and intercom pages are hidden only after this page is shown, and a component that
        // findComponent does not return is skipped.
        super.displayPage(info)

        (findComponent(ComponentKey.PTZ) as PageComponent?)?.let { PageComponent.hideComponent(it) }
        (findComponent(ComponentKey.INTERCOM) as PageComponent?)?.let { PageComponent.hideComponent(it) }
    }

}
