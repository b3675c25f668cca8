package com.hikvision.hikconnect.playui.base.component.noisecancelling.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback
import com.hikvision.hikconnect.playui.base.component.noisecancelling.NoiseCancellingLevel

/**
 * 设置降噪等级回调.
 */
interface NoiseCancellingLevelSetCallback : ComponentControllerCallback {

    /**
     * 设置降噪等级
     * @param level 降噪等级
     */
    fun onLevelSet(level: NoiseCancellingLevel)
}
