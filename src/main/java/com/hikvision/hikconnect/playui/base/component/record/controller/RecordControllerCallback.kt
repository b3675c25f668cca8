/*
 * Recording events a controller reports to listeners; empty default bodies let implementers
 * override only the ones they need.
 */
package com.hikvision.hikconnect.playui.base.component.record.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback

/**
 * 录制组件事件触发回调
 */
interface RecordControllerCallback : ComponentControllerCallback {
    fun onRecordStarted() {}
    fun onRecordStopped(recordPath: String?, saveSuccess: Boolean) {}
    fun onRecordFailed() {}
}
