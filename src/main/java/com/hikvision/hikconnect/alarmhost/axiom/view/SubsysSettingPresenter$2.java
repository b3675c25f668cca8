/*
 * Handles the reply to the subsystem time-config request: it picks the entry for the presenter's
 * subsystem and, once the capability reply has also arrived, shows it. Whichever of the two
 * replies arrives second does the showing, using capState and timeState as the shared flags. No
 * matching entry marks timeState failed (3), closes the waiting dialog and shows a toast. A
 * failure or error does the same and also passes the error code to ErrorHandler.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.constant.ErrorHandler;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ConfigSubSysTimeInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SubSysTimeCapResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SubSysTimeResp;

import java.util.Iterator;

import org.jetbrains.annotations.Nullable;

class SubsysSettingPresenter$2 extends AxiomAsyncListener {

    @Override
    public final void onSuccess(@Nullable Object result) {
        SubSysTimeResp timeInfoList = (SubSysTimeResp) result;
        // Marked loaded; when no entry matches, the state is set to failed below.
        presenter.timeState = 2;
        // A null or empty list skips the search and leaves presenter.timeInfo as it was.
        if (timeInfoList.list != null && timeInfoList.list.size() > 0) {
            Iterator<ConfigSubSysTimeInfo> iterator = timeInfoList.list.iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }

                ConfigSubSysTimeInfo timeInfo = iterator.next();
                // The first entry whose id equals subsysId wins and later duplicates are ignored;
                // with ids 1, 2, 2 and subsysId 2, the second entry is kept.
                if (timeInfo.SubSysTime.id == presenter.subsysId) {
                    presenter.timeInfo = timeInfo;
                    break;
                }
            }
        }

        // Unlike handleError, this branch does not pass anything to ErrorHandler, because there is
        // no error code.
        if (presenter.timeInfo == null) {
            presenter.timeState = 3;
            presenter.view.dismissWaitingDialog();
            presenter.view.showToast(R.string.subsys_time_config_error);
            return;
        }

        // If the capability listener has already set capState to 2, this reply is the second and
        // shows the info; otherwise that listener shows it when its reply arrives.
        if (presenter.capState == 2) {
            SubsystemSettingContract.View view = presenter.view;
            Object capResp = presenter.capResp;
            view.showTimeInfo(presenter.timeInfo.SubSysTime);
            presenter.timeState = 1;
        }
    }

    @Override
    public final void onFailure(Throwable error) {
        handleError((BaseException) error);
    }

    @Override
    public void onError(Object error) {
        handleError((BaseException) error);
    }

    private void handleError(BaseException error) {
        SubsystemSettingContract.View view = presenter.view;
        presenter.timeState = 3;
        view.dismissWaitingDialog();
        view.showToast(R.string.subsys_time_config_error);
        ErrorHandler.instance.handleError(error.getErrorCode(), presenter.context);
    }

    final SubsysSettingPresenter presenter;

    SubsysSettingPresenter$2(SubsysSettingPresenter presenter, BaseAxiomContract.View view) {
        super(view);
        this.presenter = presenter;
    }
}
