/*
 * Title controller that keeps the host play controller in a private field and adds nothing to the
 * base initialisation.
 */
package com.hikvision.hikconnect.thermometry.perview.component.title.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.controller.IPlayController

class ThermometryTitleController(playController: IPlayController) :
    ComponentController(playController) {

    private val hostPlayController = playController

    override fun onInitialize() {
        super.onInitialize()
    }
}
