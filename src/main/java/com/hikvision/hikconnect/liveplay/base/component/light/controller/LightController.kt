package com.hikvision.hikconnect.liveplay.base.component.light.controller

import android.os.Message
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController

open class LightController(livePlayController: ILivePlayController) :
  ComponentController(livePlayController) {

  /**
   * This controller never consumes a message, and subclasses cannot change that.
   */
  final override fun handleMessage(what: Int, msg: Message): Boolean {
    return false
  }
}
