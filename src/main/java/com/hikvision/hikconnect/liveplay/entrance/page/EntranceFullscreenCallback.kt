/*
 * Controller callback through which a component reports entering and leaving fullscreen.
 */
package com.hikvision.hikconnect.liveplay.entrance.page

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback

interface EntranceFullscreenCallback :ComponentControllerCallback{
    fun onEnterFullscreen()
    fun onExitFullscreen()
}
