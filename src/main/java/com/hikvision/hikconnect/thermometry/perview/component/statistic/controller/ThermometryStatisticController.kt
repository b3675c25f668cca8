/*
 * Provides the statistic component's controller, which hands the play controller to the base class
 * and adds nothing beyond the base initialization.
 */
package com.hikvision.hikconnect.thermometry.perview.component.statistic.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.controller.IPlayController

class ThermometryStatisticController(private val controller: IPlayController) :
    ComponentController(controller) {
    override fun onInitialize() {
        super.onInitialize()
    }
}
