/*
 * Lets listeners receive capture results. Both methods do nothing by default, so implementers
 * override only the ones they need.
 */
package com.hikvision.hikconnect.playui.base.component.capture.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback

interface CaptureControllerCallback : ComponentControllerCallback {

    fun onCaptureSuccess(capturePath: String) {}

    fun onCaptureFailed() {}
}
