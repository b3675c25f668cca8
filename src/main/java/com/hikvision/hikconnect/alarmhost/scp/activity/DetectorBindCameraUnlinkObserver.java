/*
 * Receives the result of the hub call that clears a zone's camera link and reports it to the
 * presenter's view. An emitted value means the unlink succeeded, and an error closes the waiting
 * dialog and reports failure through the view's link-failure callback.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;

import io.reactivex.observers.DefaultObserver;

class DetectorBindCameraUnlinkObserver extends DefaultObserver {

    final DetectorBindCameraActivityPresenter presenter;

    DetectorBindCameraUnlinkObserver(DetectorBindCameraActivityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        // Completion only closes the dialog, because success has already been signalled by onNext.
        presenter.view.dismissWaitingDialog();
    }

    @Override
    public void onError(Throwable e) {
        presenter.view.dismissWaitingDialog();
        int error = 0;
        if (e instanceof AlarmHostException) {
            error = ((AlarmHostException) e).getErrorCode();
        } else if (e instanceof YSNetSDKException) {
            error = ((YSNetSDKException) e).getErrorCode();
        }
        presenter.view.onLinkFailed();
    }

    @Override
    public void onNext(Object o) {
        presenter.view.onUnlinkSuccess();
    }
}
