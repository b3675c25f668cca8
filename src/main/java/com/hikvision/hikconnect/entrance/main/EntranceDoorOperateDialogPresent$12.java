/*
 * Handles an ISAPI safe-password check whose reply arrives as an Optional holding a
 * NormalIsapiRes. The waiting dialog is closed on a reply and on an error. A present reply with
 * statusCode 1 opens the password editor in mode 1 with the checked password. Any other status
 * sends the reply's errorCode to onValidatePwdFailed, with 1610612754 replaced by 4. Exceptions
 * become a code the same way as in the other door observers.
 */
package com.hikvision.hikconnect.entrance.main;

import android.content.Intent;

import com.google.common.base.Optional;
import com.hikvision.hikconnect.entrance.password.EntrancePwdOperateActivity;
import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;

import io.reactivex.observers.DefaultObserver;

class EntranceDoorOperateDialogPresent$12 extends DefaultObserver {
  final EntranceDoorOperateDialogPresent presenter;
  /**
   * The password that was checked, passed on to the editor only when the device accepts it.
   */
  final String oldSafePwd;

  EntranceDoorOperateDialogPresent$12(EntranceDoorOperateDialogPresent presenter, String oldSafePwd) {
    this.presenter = presenter;
    this.oldSafePwd = oldSafePwd;
  }

  @Override
  public void onComplete() {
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
    Optional optional = (Optional)o;
    // The dialog is closed before the branches run, so it is gone whether the check passed or
    // failed.
    this.presenter.view.dismissWaitingDialog();
    // An absent reply leads to no view callback at all.
    if(optional.isPresent()) {
      if(((NormalIsapiRes)optional.get()).statusCode == 1) {
        Intent intent = new Intent(this.presenter.context, EntrancePwdOperateActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", this.presenter.deviceInfo.getDeviceSerial());
        intent.putExtra("com.hikvision.hikconnect.EXTRA_OLD_SAFE_PWD", this.oldSafePwd);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_ENTRACE_PWD_MODE", 1);
        this.presenter.context.startActivity(intent);
      } else if(((NormalIsapiRes)optional.get()).errorCode == 1610612754) {
        this.presenter.view.onValidatePwdFailed(4);
      } else {
        this.presenter.view.onValidatePwdFailed(((NormalIsapiRes)optional.get()).errorCode);
      }
    }

  }
}
