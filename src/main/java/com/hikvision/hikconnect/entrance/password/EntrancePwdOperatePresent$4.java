/*
 * Observes a password set whose result is an Optional: only a present result with status code 1
 * counts as success, which marks and saves the cached door-password flag; anything else, including
 * an empty Optional, shows a failure.
 */
package com.hikvision.hikconnect.entrance.password;

import com.google.common.base.Optional;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;

import io.reactivex.observers.DefaultObserver;

class EntrancePwdOperatePresent$4 extends DefaultObserver {
    final EntrancePwdOperatePresent present;

    EntrancePwdOperatePresent$4(EntrancePwdOperatePresent entrancePwdOperatePresent) {
        this.present = entrancePwdOperatePresent;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(Object obj) {
        Optional optional = (Optional) obj;
        // The dialog is closed here for every result, so onComplete is left empty.
        this.present.view.dismissWaitingDialog();
        if (optional.isPresent() && ((NormalIsapiRes) optional.get()).statusCode == 1) {
            DeviceStatusInfo v = this.present.deviceInfo.getStatusInfo();
            if (v != null) {
                v.getOptionals().setAcsPasswd(1);
                v.save();
            }
            this.present.view.onSetPasswordSuccess();
            // Returning skips the failure message below.
            return;
        }
        this.present.view.showOperateFailed();
    }

    @Override
    public void onError(Throwable th) {
        this.present.view.showOperateFailed();
        this.present.view.dismissWaitingDialog();
    }
}
