package com.hikvision.hikconnect.liveplay.base.component.light.controller

import android.os.Message
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.ys.devicemgr.data.datasource.SwitchStatusInfoRepository
import com.ys.devicemgr.model.filter.DeviceSwitchType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class LightController(livePlayController: ILivePlayController) :
  ComponentController(livePlayController) {

  /**
   * This controller never consumes a message, and subclasses cannot change that.
   */
  final override fun handleMessage(what: Int, msg: Message): Boolean {
    return false
  }

  /**
   * Switches the alarm light of the camera's device. The stream gives the new state once it is
   * stored; the waiting dialog, the stored state and the result toast are handled here.
   */
  fun setLight(enabled: Boolean): Observable<Boolean> {
    view.showWaitingDialog()
    return SwitchStatusInfoRepository.setSwitchStatus(
        cameraInfo?.deviceInfoEx?.deviceSerial ?: "", DeviceSwitchType.ALARM_LIGHT, enabled)
        .rxGet()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(LightControllerSetLight1<Any, Boolean>(enabled))
        .doOnNext(LightControllerSetLight2<Boolean>(this, enabled))
        .doOnError(LightControllerSetLight3<Boolean>(this, enabled))
  }
}
