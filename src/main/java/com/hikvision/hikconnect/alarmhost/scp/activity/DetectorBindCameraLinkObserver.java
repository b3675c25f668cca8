/*
 * Receives the result of the hub call that links a camera channel to a zone and turns it into
 * updates on the presenter's view. An emitted value reports success, an error reports a generic
 * failure, and both completion and error close the waiting dialog.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;

import io.reactivex.observers.DefaultObserver;

class DetectorBindCameraLinkObserver extends DefaultObserver {

    final DetectorBindCameraActivityPresenter presenter;

    final String serialNumber;

    DetectorBindCameraLinkObserver(DetectorBindCameraActivityPresenter presenter, String serialNumber) {
        this.presenter = presenter;
        this.serialNumber = serialNumber;
    }

    @Override
    public void onComplete() {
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
        presenter.view.onOperationFailed();
    }

    @Override
    public void onNext(Object o) {
        // Each emitted value counts as a successful link, while the waiting dialog stays open
        // until onComplete or onError arrives.
        presenter.view.onLinkSuccess();
    }
}
