/*
 * Observes a password check whose result is an Optional: status code 1 moves the presenter to step
 * 1 and stores the checked password in the view, and other results are shown as errors. The
 * waiting dialog is closed in onNext and onError, so onComplete does nothing.
 */
package com.hikvision.hikconnect.entrance.password;

import com.google.common.base.Optional;
import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;

import io.reactivex.observers.DefaultObserver;

class EntrancePwdOperatePresent$2 extends DefaultObserver {
    final EntrancePwdOperatePresent present;
    final String password;

    EntrancePwdOperatePresent$2(EntrancePwdOperatePresent entrancePwdOperatePresent, String str) {
        this.present = entrancePwdOperatePresent;
        this.password = str;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(Object obj) {
        Optional optional = (Optional) obj;
        this.present.view.dismissWaitingDialog();
        // An empty Optional closes the dialog but shows neither success nor an error.
        if (optional.isPresent()) {
            if (((NormalIsapiRes) optional.get()).statusCode == 1) {
                this.present.operateResult = 1;
                this.present.view.updateHints();
                this.present.view.setOldPassword(this.password);
            } else if (((NormalIsapiRes) optional.get()).errorCode == 1610612754) {
                this.present.view.showOperateError(4);
            } else {
                this.present.view.showOperateError(((NormalIsapiRes) optional.get()).errorCode);
            }
        }
    }

    @Override
    public void onError(Throwable th) {
        // Starts at 0 so exceptions other than the two known types show code 0.
        int errorCode = 0;
        this.present.view.dismissWaitingDialog();
        if (th instanceof AlarmHostException) {
            errorCode = ((AlarmHostException) th).getErrorCode();
        } else if (th instanceof YSNetSDKException) {
            errorCode = ((YSNetSDKException) th).getErrorCode();
        }
        this.present.view.showOperateError(errorCode);
    }
}
