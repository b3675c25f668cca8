/*
 * Handles the result of a timed door open sent through the non-ISAPI path. A reply removes the
 * pending countdown message, reports success and restarts the countdown from the device's stored
 * open time. An error passes a numeric code to onOpenDoorFailed.
 */
package com.hikvision.hikconnect.entrance.main;

import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;

import io.reactivex.observers.DefaultObserver;

class EntranceDoorOperateDialogPresent$1 extends DefaultObserver {
  final EntranceDoorOperateDialogPresent presenter;

  EntranceDoorOperateDialogPresent$1(EntranceDoorOperateDialogPresent presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onComplete() {
  }

  @Override
  public void onError(Throwable e) {
    int errorCode;
    // Only these two exception types carry a device error code; any other throwable, including
    // null, is reported as 0.
    if(e instanceof YSNetSDKException) {
      errorCode = ((YSNetSDKException)e).getErrorCode();
    } else if(e instanceof AlarmHostException) {
      errorCode = ((AlarmHostException)e).getErrorCode();
    } else {
      errorCode = 0;
    }

    this.presenter.view.onOpenDoorFailed(errorCode);
  }

  @Override
  public void onNext(Object o) {
    this.presenter.handler.removeMessages(2);
    this.presenter.view.onOpenDoorSuccess();
    // Without status info the countdown is restarted with -1 seconds, a negative delay that
    // Handler sends without waiting.
    DeviceStatusInfo statusInfo = this.presenter.deviceInfo.getStatusInfo();
    if(statusInfo != null) {
      EntranceDoorOperateDialogPresent.restartCountdown(this.presenter, statusInfo.getOptionals().getAcsOpenTime());
    } else {
      EntranceDoorOperateDialogPresent.restartCountdown(this.presenter, -1);
    }

  }
}
