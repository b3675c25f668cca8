/*
 * Callback contract for QualityController; both hooks default to no-ops, so implementers override
 * only what they need.
 */
package com.hikvision.hikconnect.liveplay.base.component.quality.controller

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback

/**
 * [QualityController]对应的Callback interface
 *
 */
interface QualityControllerCallback: ComponentControllerCallback {

    fun notifyWindowChanged() {}

    fun notifyStreamChanged() {}

}
