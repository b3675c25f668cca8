package com.hikvision.hikconnect.playui.base.component.base.controller

import com.hikvision.hikconnect.playui.base.controller.PlayControllerCallback

/**
 * Marker type for listeners of a component controller; it adds nothing to PlayControllerCallback.
 */
interface ComponentControllerCallback : PlayControllerCallback {
}
