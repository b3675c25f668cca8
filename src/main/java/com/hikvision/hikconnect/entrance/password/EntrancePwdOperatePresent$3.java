/*
 * Observes setting the password: on a value it marks the cached device status as having the door
 * password set, saves it and reports success; on error it reports failure.
 */
package com.hikvision.hikconnect.entrance.password;

import com.ys.devicemgr.model.filter.DeviceStatusInfo;

import io.reactivex.observers.DefaultObserver;

class EntrancePwdOperatePresent$3 extends DefaultObserver {
    final EntrancePwdOperatePresent present;

    EntrancePwdOperatePresent$3(EntrancePwdOperatePresent entrancePwdOperatePresent) {
        this.present = entrancePwdOperatePresent;
    }

    @Override
    public void onNext(Object obj) {
        DeviceStatusInfo v = this.present.deviceInfo.getStatusInfo();
        // Without cached status info the flag is not stored, but success is still reported.
        if (v != null) {
            v.getOptionals().setAcsPasswd(1);
            v.save();
        }
        this.present.view.onSetPasswordSuccess();
    }

    @Override
    public void onError(Throwable th) {
        this.present.view.showOperateFailed();
        this.present.view.dismissWaitingDialog();
    }

    @Override
    public void onComplete() {
        this.present.view.dismissWaitingDialog();
    }
}
