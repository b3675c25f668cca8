/*
 * Handles an ISAPI always-close whose reply is an Optional holding a NormalIsapiRes. With
 * statusCode 1 it stores and saves door status 1 and reports always-close success. It also removes
 * the countdown message and posts a channel-list refresh. Any other status sends the reply's
 * errorCode to onCloseDoorFailed, with 1610612754 shown as 4, and exceptions go the same way.
 */
package com.hikvision.hikconnect.entrance.main;

import com.google.common.base.Optional;
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent;
import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;

import io.reactivex.observers.DefaultObserver;

import org.greenrobot.eventbus.EventBus;

class EntranceDoorOperateDialogPresent$4 extends DefaultObserver {
  final EntranceDoorOperateDialogPresent presenter;

  EntranceDoorOperateDialogPresent$4(EntranceDoorOperateDialogPresent presenter) {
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
    Optional optional = (Optional)o;
    // An absent reply triggers no view callback.
    if(optional.isPresent()) {
      if(((NormalIsapiRes)optional.get()).statusCode == 1) {
        DeviceStatusInfo statusInfo = this.presenter.deviceInfo.getStatusInfo();
        // With no status info nothing is saved locally, but success is still reported and the
        // refresh event is still posted.
        if(statusInfo != null) {
          statusInfo.getOptionals().setAcsDoorStatus(1);
          statusInfo.save();
        }

        this.presenter.view.onAlwaysCloseSuccess();
        // The countdown is only cancelled here; an always-close does not restart it.
        this.presenter.handler.removeMessages(2);
        EventBus.getDefault().post(new RefreshChannelListViewEvent());
      } else if(((NormalIsapiRes)optional.get()).errorCode == 1610612754) {
        // The device error 1610612754 is reported as code 4.
        this.presenter.view.onCloseDoorFailed(4);
      } else {
        this.presenter.view.onCloseDoorFailed(((NormalIsapiRes)optional.get()).errorCode);
      }
    }

  }
}
