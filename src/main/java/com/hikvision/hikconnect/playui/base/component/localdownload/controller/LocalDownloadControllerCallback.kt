/*
 * Callback that LocalDownloadController notifies on the main thread when a PlaybackDownloadEvent
 * arrives.
 */
package com.hikvision.hikconnect.playui.base.component.localdownload.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback

interface LocalDownloadControllerCallback: ComponentControllerCallback {

    fun onDownloadChanged()
}
