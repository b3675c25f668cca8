/*
 * Receives the outcome of an asynchronous name check and forwards it to the presenter's view. A
 * result closes the waiting dialog and reports the checked name; an error closes the dialog and
 * passes on the alarm-host error code.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.From;

class ModifyDefendNameCheckListener extends AsyncListener {

    final ModifyDefendNameActivityPresenter presenter;

    final String name;

    ModifyDefendNameCheckListener(ModifyDefendNameActivityPresenter presenter, String name) {
        this.presenter = presenter;
        this.name = name;
    }

    @Override
    public void onError(Throwable o) {
        // The cast assumes every error is a BaseException; any other Throwable fails here with a
        // ClassCastException.
        BaseException baseE = (BaseException) o;
        super.onError(baseE);
        presenter.view.dismissWaitingDialog();
        if (presenter.view != null && baseE instanceof AlarmHostException) {
            presenter.view.onDeleteErrorCode(((AlarmHostException) baseE).getErrorCode());
        }
    }

    @Override
    public void onResult(Object o, From from) {
        presenter.view.dismissWaitingDialog();
        presenter.view.onNameChecked(name);
    }
}
