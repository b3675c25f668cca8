/*
 * Shows or hides this component's camera from three inputs: Constant.FLAG_ENABLED, the window mode
 * and the enabled state. The same check runs again whenever the camera changes, the window mode is
 * set or the enabled state is set. The camera is shown only when the flag is false, the mode is
 * WindowMode.ONE and the component is enabled; in every other case it is hidden. The component
 * builds a FullscreenController and a FullscreenPlayView, which then exchange fullscreen events
 * through FullscreenControllerCallback.
 */
package com.hikvision.hikconnect.liveplay.base.component.fullscreen

import androidx.fragment.app.Fragment

import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.fullscreen.controller.FullscreenController
import com.hikvision.hikconnect.liveplay.base.component.fullscreen.view.FullscreenPlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.sdk.constant.Constant

open class FullscreenComponent(fragment: Fragment) : Component(fragment) {
    final override fun getComponentKey(): ComponentKey = ComponentKey.FULLSCREEN

    override fun getDisplayType(): DisplayType = DisplayType.SINGLE

    /**
     * Returns the private fullscreen field, which starts false.
     */
    final override fun isAvailable(): Boolean = fullscreen

    private var fullscreen = false

    init {
        // This listener passes newInfo rather than deviceCameraInfo, so the camera being switched
        // to is the one shown or hidden.
        addCameraChangeListener(object : Component.CameraChangeListener {
            override fun onCameraChanged(info: LivePlayDeviceCameraInfo?, newInfo: LivePlayDeviceCameraInfo?) {
                if (!Constant.FLAG_ENABLED && windowMode == WindowMode.ONE && isEnabled) {
                    showCamera(newInfo)
                } else {
                    hideCamera(newInfo)
                }
            }
        })
    }

    final override var windowMode: WindowMode
        get() = super.windowMode
        set(windowMode) {
            // The base value is stored before the show or hide call, so the stored mode matches
            // the one just applied.
            super.windowMode = windowMode
            if (!Constant.FLAG_ENABLED && windowMode == WindowMode.ONE && isEnabled) {
                showCamera(deviceCameraInfo)
            } else {
                hideCamera(deviceCameraInfo)
            }
        }

    override var isEnabled: Boolean
        get() = super.isEnabled
        set(enabled) {
            // Like the windowMode setter, this one also requires enabled; both setters act on
            // the current deviceCameraInfo.
            super.isEnabled = enabled
            // For example, with the flag false, enabled true and mode ONE, showCamera runs;
            // setting enabled to false hides the camera whatever the mode.
            if (!Constant.FLAG_ENABLED && enabled && windowMode == WindowMode.ONE) {
                showCamera(deviceCameraInfo)
            } else {
                hideCamera(deviceCameraInfo)
            }
        }

    /**
     * isRestoring is ignored, and each call returns a new controller.
     */
    final override fun createController(livePlayController: ILivePlayController, isRestoring: Boolean): ComponentController? {
        return FullscreenController(livePlayController)
    }

    override fun createPlayView(livePlayView: LivePlayView): ComponentPlayView? {
        return FullscreenPlayView(livePlayView)
    }
}
