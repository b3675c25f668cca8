/*
 * Handles a non-ISAPI timed close. A reply reports close success and removes the pending countdown
 * message. An error passes a code taken from YSNetSDKException or AlarmHostException, or 0 for any
 * other throwable, to onCloseDoorFailed.
 */
package com.hikvision.hikconnect.entrance.main;

import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;

import io.reactivex.observers.DefaultObserver;

class EntranceDoorOperateDialogPresent$7 extends DefaultObserver {
  final EntranceDoorOperateDialogPresent presenter;

  EntranceDoorOperateDialogPresent$7(EntranceDoorOperateDialogPresent presenter) {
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

    this.presenter.view.onCloseDoorFailed(errorCode);
  }

  @Override
  public void onNext(Object o) {
    this.presenter.view.onCloseDoorSuccess();
    this.presenter.handler.removeMessages(2);
  }
}
