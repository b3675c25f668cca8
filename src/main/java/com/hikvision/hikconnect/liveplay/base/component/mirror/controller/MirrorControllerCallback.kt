/*
 * Listener contract for mirror controller events: one call when playback succeeds, and one when
 * mirroring resets as playback stops.
 */
package com.hikvision.hikconnect.liveplay.base.component.mirror.controller

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback

/**
 * Description : 镜像组件控制器回调
 *
 */
interface MirrorControllerCallback : ComponentControllerCallback {
    fun onAlarmSuccess()
    fun onMirrorReset()
}
