/*
 * Handles a non-ISAPI safe-password check, and every outcome closes the waiting dialog. A reply
 * opens the password editor in mode 1 with the device serial and the password that was checked. An
 * error maps to a code, 0 unless it is a YSNetSDKException or AlarmHostException, and goes to
 * onValidatePwdFailed.
 */
package com.hikvision.hikconnect.entrance.main;

import android.content.Intent;

import com.hikvision.hikconnect.entrance.password.EntrancePwdOperateActivity;
import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;

import io.reactivex.observers.DefaultObserver;

class EntranceDoorOperateDialogPresent$11 extends DefaultObserver {
  final EntranceDoorOperateDialogPresent presenter;
  /**
   * The password the user entered for the check, passed to the editor as the old safe password.
   */
  final String oldSafePwd;

  EntranceDoorOperateDialogPresent$11(EntranceDoorOperateDialogPresent presenter, String oldSafePwd) {
    this.presenter = presenter;
    this.oldSafePwd = oldSafePwd;
  }

  @Override
  public void onComplete() {
    this.presenter.view.dismissWaitingDialog();
  }

  @Override
  public void onError(Throwable e) {
    this.presenter.view.dismissWaitingDialog();
    int errorCode;
    if(e instanceof YSNetSDKException) {
      errorCode = ((YSNetSDKException)e).getErrorCode();
    } else if(e instanceof AlarmHostException) {
      errorCode = ((AlarmHostException)e).getErrorCode();
    } else {
      errorCode = 0;
    }

    this.presenter.view.onValidatePwdFailed(errorCode);
  }

  @Override
  public void onNext(Object o) {
    // The item emitted here is not read; receiving it at all counts as a passed check.
    this.presenter.view.dismissWaitingDialog();
    Intent intent = new Intent(this.presenter.context, EntrancePwdOperateActivity.class);
    intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", this.presenter.deviceInfo.getDeviceSerial());
    intent.putExtra("com.hikvision.hikconnect.EXTRA_OLD_SAFE_PWD", this.oldSafePwd);
    intent.putExtra("com.hikvision.hikconnect.EXTRA_ENTRACE_PWD_MODE", 1);
    this.presenter.context.startActivity(intent);
  }
}
