/*
 * Handles a failed light switch by closing the waiting dialog and showing a failure toast that
 * matches the requested on or off action.
 */
package com.hikvision.hikconnect.liveplay.base.component.light.controller

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import io.reactivex.functions.Consumer

class LightControllerSetLight3<T>(private val controller: LightController, private val enabled: Boolean) : Consumer<Throwable> {
  override fun accept(e: Throwable) {
    controller.view.dismissWaitingDialog()
    // Error code 99991 picks the network-failure text; any other code picks the general exception
    // text.
    if ((e as YSNetSDKException).errorCode == 99991) {
      controller.view.showToast(
          if (enabled) R.string.enable_fause_network else R.string.disable_fause_network
      )
    } else {
      controller.view.showToast(
          if (enabled) R.string.enable_fause_exception else R.string.disable_fause_exception
      )
    }
  }

}
