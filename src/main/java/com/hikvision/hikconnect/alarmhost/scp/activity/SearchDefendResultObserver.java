/*
 * Turns the result of the hub's add-zone call into updates on the presenter's view. A value means
 * success, and an error closes the dialog and reports an error code.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;

import io.reactivex.observers.DefaultObserver;

class SearchDefendResultObserver extends DefaultObserver {

    final SearchDefendResultActivityPresenter presenter;

    SearchDefendResultObserver(SearchDefendResultActivityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        // Completion only closes the dialog.
        presenter.view.dismissWaitingDialog();
    }

    @Override
    public void onError(Throwable e) {

        presenter.view.dismissWaitingDialog();

        // The code stays 0 when the error is neither an alarm-host nor a network SDK exception, so
        // an IOException, for example, reports 0.
        int error = 0;

        if (e instanceof AlarmHostException) {
            error = ((AlarmHostException) e).getErrorCode();
        } else if (e instanceof YSNetSDKException) {
            error = ((YSNetSDKException) e).getErrorCode();
        }
        presenter.view.onSearchFailed(error);
    }

    @Override
    public void onNext(Object o) {
        presenter.view.onSearchSucceeded();
    }
}
