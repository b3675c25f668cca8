/*
 * Receives the result of a zone delete for DefendSettingActivityPresenter and drives its view. Any
 * emitted value counts as success, and both terminal events close the waiting dialog. An error
 * also shows a generic failure.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;

import io.reactivex.observers.DefaultObserver;

class DefendSettingActivityPresenterObserver extends DefaultObserver {
    final DefendSettingActivityPresenter presenter;


    /**
     * Instantiates a new  observer.
     *
     * @param presenter the presenter
     */
    DefendSettingActivityPresenterObserver(DefendSettingActivityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(Throwable e) {
        // The dialog is dismissed before the failure message so the two do not overlap.
        presenter.view.dismissWaitingDialog();
        if (e instanceof AlarmHostException) {
            ((AlarmHostException) e).getErrorCode();
        } else if (e instanceof YSNetSDKException) {
            ((YSNetSDKException) e).getErrorCode();
        }
        presenter.view.showOperationFail();
    }

    @Override
    public void onNext(Object object) {
        presenter.view.onDeleted();
    }

    @Override
    public void onComplete() {
        // In RxJava onError and onComplete are mutually exclusive, so this path and onError never
        // both dismiss the dialog.
        presenter.view.dismissWaitingDialog();
    }
}
