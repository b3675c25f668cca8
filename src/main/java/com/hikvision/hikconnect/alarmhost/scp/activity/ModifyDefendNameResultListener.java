/*
 * Receives the outcome of an asynchronous name request and forwards it to the presenter's view. A
 * result closes the waiting dialog and reports the name through the delete-success callback; an
 * error closes the dialog and passes on the alarm-host error code.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.From;

class ModifyDefendNameResultListener extends AsyncListener {

    final ModifyDefendNameActivityPresenter presenter;

    final String name;

    ModifyDefendNameResultListener(ModifyDefendNameActivityPresenter presenter, String name) {
        this.presenter = presenter;
        this.name = name;
    }

    @Override
    public void onError(Throwable o) {
        BaseException baseE = (BaseException) o;
        super.onError(baseE);
        presenter.view.dismissWaitingDialog();
        // Errors that are not AlarmHostException only close the dialog and reach the view no other
        // way.
        if (baseE instanceof AlarmHostException) {
            if (presenter.view != null) {
                presenter.view.onSetNameErrorCode(((AlarmHostException) baseE).getErrorCode());
            }
        }
    }

    @Override
    public void onResult(Object o, From from) {
        presenter.view.dismissWaitingDialog();
        presenter.view.onDeleteSucceeded(name);
    }
}
