/*
 * Ties the intercom feature into the live-play page system. It builds a local or non-local
 * controller, a portrait page and a landscape page, but no play view of its own. Any camera change
 * stops an active intercom through the current controller. Showing its page hides the PTZ and
 * fisheye components. After controllers are released, the page is shown again if the controller
 * still reports talking.
 */
package com.hikvision.hikconnect.liveplay.base.component.intercom

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomController
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomHcController
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomLocalController
import com.hikvision.hikconnect.liveplay.base.component.intercom.page.IntercomLandscapeFragment
import com.hikvision.hikconnect.liveplay.base.component.intercom.page.IntercomPortraitFragment
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey

/**
 * 对讲组件
 */
open class IntercomComponent(fragment: Fragment) : PageComponent(fragment) {

    final override fun getComponentKey() = ComponentKey.INTERCOM

    /**
     * These are the backing flags for the support and availability queries below; nothing in this
     * class assigns them, so each query answers false.
     */
    private var portraitSupported = false
    final override fun isPortraitSupported() = portraitSupported

    private var landscapeSupported = false
    final override fun isLandscapeSupported() = landscapeSupported

    private var available = false
    final override fun isAvailable() = available

    override fun getDisplayType() = DisplayType.MULTIPLE

    init {
        // The listener is registered once at construction, so every later camera switch ends talk
        // on whatever controller is current; the nullable cast turns a missing controller into a
        // no-op.
        addCameraChangeListener(object : Component.CameraChangeListener {
            override fun onCameraChanged(
                oldCameraInfo: LivePlayDeviceCameraInfo?, newCameraInfo: LivePlayDeviceCameraInfo?
            ) {
                (controller as IntercomController?)?.stopIntercom()
            }
        })
    }

    final override fun createPlayView(view: LivePlayView): ComponentPlayView? {
        return null
    }

    /**
     * isLocal picks the controller: true gives IntercomLocalController, false gives
     * IntercomHcController.
     */
    override fun createController(controller: ILivePlayController, isLocal: Boolean): ComponentController? {
        return when (isLocal) {
            true -> IntercomLocalController(controller)
            false -> IntercomHcController(controller)
        }
    }

    override fun createPortraitPage(): IComponentPage? {
        return IntercomPortraitFragment()
    }

    override fun createLandscapePage(): IComponentPage? {
        return IntercomLandscapeFragment()
    }

    /**
     * The base page is shown first, then the PTZ and fisheye components are hidden when they are
     * found, so neither stays displayed with the intercom page; a component that isn't found is
     * skipped.
     */
    override fun displayPage(cameraInfo: LivePlayDeviceCameraInfo?) {
        super.displayPage(cameraInfo)
        (findComponent(ComponentKey.PTZ) as PageComponent?)?.let { PageComponent.hideComponent(it) }
        (findComponent(ComponentKey.FISHEYE) as PageComponent?)?.let { PageComponent.hideComponent(it) }
    }

    override fun releaseControllers() {
        super.releaseControllers()
        // This is checked after super.releaseControllers(): if the controller still reports
        // talking, the page is displayed again with a null camera.
        if ((controller as IntercomController?)?.talking == true) {
            displayPage(null)
        }
    }
}
