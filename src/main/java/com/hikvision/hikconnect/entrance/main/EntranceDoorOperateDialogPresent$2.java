/*
 * Handles an ISAPI timed door open whose reply is an Optional holding a NormalIsapiRes. With
 * statusCode 1 it stores and saves door status 0, removes the pending countdown message, reports
 * success and posts a channel-list refresh. It then restarts the countdown from the stored open
 * time and schedules a fresh door-status query just after that time ends. Other status codes and
 * errors go to onOpenDoorFailed.
 */
package com.hikvision.hikconnect.entrance.main;

import android.os.Handler;

import com.google.common.base.Optional;
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent;
import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;

import io.reactivex.observers.DefaultObserver;

import org.greenrobot.eventbus.EventBus;

class EntranceDoorOperateDialogPresent$2 extends DefaultObserver {
  final EntranceDoorOperateDialogPresent presenter;

  EntranceDoorOperateDialogPresent$2(EntranceDoorOperateDialogPresent presenter) {
    this.presenter = presenter;
  }

  /**
   * Runs the presenter's door-status query so the stored status follows the real door once the
   * open time is over.
   */
  private void refreshDoorStatus() {
    this.presenter.queryDoorStatus();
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
    Optional optional = (Optional)o;
    if(optional.isPresent()) {
      // Read once and used both for the status update and for the open time; null skips the save
      // and gives an open time of -1.
      DeviceStatusInfo statusInfo = this.presenter.deviceInfo.getStatusInfo();
      if(((NormalIsapiRes)optional.get()).statusCode == 1) {
        if(statusInfo != null) {
          statusInfo.getOptionals().setAcsDoorStatus(0);
          statusInfo.save();
        }

        this.presenter.handler.removeMessages(2);
        this.presenter.view.onOpenDoorSuccess();
        EventBus.getDefault().post(new RefreshChannelListViewEvent());
        int openTime;
        if(statusInfo != null) {
          openTime = statusInfo.getOptionals().getAcsOpenTime();
        } else {
          openTime = -1;
        }

        // Example: an open time of 5 seconds posts countdown message 2 after 5000 ms and queues
        // the status query at 5001 ms, so the query runs just after the countdown fires.
        EntranceDoorOperateDialogPresent.restartCountdown(this.presenter, openTime);
        // 开门时长结束后重新查询门状态
        (new Handler()).postDelayed(() -> refreshDoorStatus(), (long)(openTime * 1000 + 1));
      } else if(((NormalIsapiRes)optional.get()).errorCode == 1610612754) {
        // Device error 1610612754 is shown as code 4; any other errorCode is passed through
        // unchanged.
        this.presenter.view.onOpenDoorFailed(4);
      } else {
        this.presenter.view.onOpenDoorFailed(((NormalIsapiRes)optional.get()).errorCode);
      }
    }

  }
}
