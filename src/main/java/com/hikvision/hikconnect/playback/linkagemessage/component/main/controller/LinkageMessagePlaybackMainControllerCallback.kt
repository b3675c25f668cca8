/*
 * Listener for the main controller: a stopped recording with its path and local-save flag, or a
 * refresh after a failure.
 */
package com.hikvision.hikconnect.playback.linkagemessage.component.main.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback

/**
 * 联动消息事件回调
 */
interface LinkageMessagePlaybackMainControllerCallback : ComponentControllerCallback {
    fun notifyMessageChanged(path: String?, isLocalSave: Boolean)

    fun notifyRefresh()
}
