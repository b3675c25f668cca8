/*
 * Sound controller that adds nothing to ComponentController beyond binding the given play
 * controller.
 */
package com.hikvision.hikconnect.playui.base.component.sound.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.controller.IPlayController

open class SoundController(playController: IPlayController) : ComponentController(playController)
