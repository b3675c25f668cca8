/*
 * Lets components hear about supplement light state changes from SupplementLightController.
 */
package com.hikvision.hikconnect.liveplay.base.component.supplementlight.controller

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback

interface SupplementLightControllerCallback : ComponentControllerCallback {

    /**
     * 补光灯状态更新
     */
    fun onAlarmSuccess()
}
