/*
 * Handles a successful light switch: closes the waiting dialog, records the new alarm-light state
 * on the camera's device info, then shows the on or off success toast.
 */
package com.hikvision.hikconnect.liveplay.base.component.light.controller

import com.hikvision.hikconnect.liveplay.R
import com.ys.devicemgr.model.filter.DeviceSwitchType
import io.reactivex.functions.Consumer

class LightControllerSetLight2<T>(private val controller: LightController, private val enabled: Boolean) : Consumer<T> {

  override fun accept(t: T) {
    controller.view.dismissWaitingDialog()
    controller.cameraInfo?.deviceInfoEx?.setSwitchStatus(DeviceSwitchType.ALARM_LIGHT, enabled)
    controller.view.showToast(
        if (enabled) R.string.alarm_setted_success else R.string.alarm_setted_close_success)
  }

}
