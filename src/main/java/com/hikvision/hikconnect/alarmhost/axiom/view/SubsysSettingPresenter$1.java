/*
 * Handles the reply to the subsystem time-capability request and coordinates with the time-config
 * listener through the presenter's shared capState and timeState fields. A success stores the
 * capability and marks capState loaded (2); if the time config has already loaded (timeState 2),
 * the matched config is shown and capState moves to 1. Any failure or error marks capState failed
 * (3), closes the waiting dialog, shows a toast and passes the error code to ErrorHandler.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.constant.ErrorHandler;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SubSysTimeCapResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SubSysTimeCapabilityResp;

import org.jetbrains.annotations.Nullable;

class SubsysSettingPresenter$1 extends AxiomAsyncListener {

    @Override
    public final void onSuccess(@Nullable Object result) {
        // The cast expects a SubSysTimeCapabilityResp; any other result type throws
        // ClassCastException.
        SubSysTimeCapabilityResp resp = (SubSysTimeCapabilityResp) result;
        presenter.capState = 2;
        presenter.capResp = resp.SubSysTimeCap;
        if (presenter.timeState == 2) {
            SubsystemSettingContract.View view = presenter.view;
            Object capResp = presenter.capResp;
            view.showTimeInfo(presenter.timeInfo.SubSysTime);
            presenter.capState = 1;
        }
    }

    @Override
    public final void onFailure(Throwable error) {
        // Both failure paths cast to BaseException so its error code can be read.
        handleError((BaseException) error);
    }

    @Override
    public void onError(Object error) {
        handleError((BaseException) error);
    }

    private void handleError(BaseException error) {
        SubsystemSettingContract.View view = presenter.view;
        presenter.capState = 3;
        view.dismissWaitingDialog();
        view.showToast(R.string.subsys_time_config_error);
        ErrorHandler.instance.handleError(error.getErrorCode(), presenter.context);
    }

    final SubsysSettingPresenter presenter;

    SubsysSettingPresenter$1(SubsysSettingPresenter presenter, BaseAxiomContract.View view) {
        super(view);
        this.presenter = presenter;
    }
}
