/*
 * Observes a password check: any emitted value counts as success, moving the presenter to step 1
 * and handing the checked password to the view, while errors are shown as an error code.
 */
package com.hikvision.hikconnect.entrance.password;

import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;

import io.reactivex.observers.DefaultObserver;

class EntrancePwdOperatePresent$1 extends DefaultObserver {
    final EntrancePwdOperatePresent present;
    final String password;

    EntrancePwdOperatePresent$1(EntrancePwdOperatePresent entrancePwdOperatePresent, String str) {
        this.present = entrancePwdOperatePresent;
        this.password = str;
    }

    @Override
    public void onNext(Object obj) {
        // onNext leaves the waiting dialog open; onComplete closes it after the success path.
        this.present.operateResult = 1;
        this.present.view.updateHints();
        this.present.view.setOldPassword(this.password);
    }

    @Override
    public void onError(Throwable th) {
        int errorCode;
        this.present.view.dismissWaitingDialog();
        if (th instanceof AlarmHostException) {
            errorCode = ((AlarmHostException) th).getErrorCode();
        } else if (th instanceof YSNetSDKException) {
            errorCode = ((YSNetSDKException) th).getErrorCode();
        } else {
            // Other exceptions carry no device code, so 0 is shown.
            errorCode = 0;
        }
        this.present.view.showOperateError(errorCode);
    }

    @Override
    public void onComplete() {
        this.present.view.dismissWaitingDialog();
    }
}
