/*
 * Declares the three fullscreen events that a controller relays to its listeners, such as
 * FullscreenPlayView.
 */
package com.hikvision.hikconnect.liveplay.base.component.fullscreen.controller

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback

/*
 * 全屏控制器回调
 */
interface FullscreenControllerCallback : ComponentControllerCallback {
    fun onFullscreenUpdated()

    fun onFullscreenHidden()

    fun onFullscreenDisabled()
}
