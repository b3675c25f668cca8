/*
 * Handles a non-ISAPI always-open. A reply reports open success and removes the pending countdown
 * message without restarting it. An error passes a code taken from YSNetSDKException or
 * AlarmHostException, or 0 for any other throwable, to onOpenDoorFailed.
 */
package com.hikvision.hikconnect.entrance.main;

import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;

import io.reactivex.observers.DefaultObserver;

class EntranceDoorOperateDialogPresent$5 extends DefaultObserver {
  final EntranceDoorOperateDialogPresent presenter;

  EntranceDoorOperateDialogPresent$5(EntranceDoorOperateDialogPresent presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onComplete() {
  }

  @Override
  public void onError(Throwable e) {
    int errorCode;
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
    this.presenter.view.onOpenDoorSuccess();
    this.presenter.handler.removeMessages(2);
  }
}
