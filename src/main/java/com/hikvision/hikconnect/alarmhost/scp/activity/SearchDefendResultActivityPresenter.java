package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.device.IAlarmHostBiz;

/**
 * Presenter for the search result screen; searches report back through SearchDefendResultObserver.
 */
@Deprecated
public class SearchDefendResultActivityPresenter extends BasePresenter implements SearchDefendResultActivityContract.Presenter {

    SearchDefendResultActivityContract.View view;
    IAlarmHostBiz alarmHostBiz;

    public SearchDefendResultActivityPresenter(SearchDefendResultActivityContract.View view) {
        super(view);
        this.view = view;
        alarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
    }

    /**
     * Adds the detector defendSerial as a zone of subsystem subsysId of the hub serial; the result
     * reaches the view through SearchDefendResultObserver.
     */
    void addDefend(String serial, int subsysId, String defendSerial) {
        view.showWaitingDialog();
        subscribeOnMainThread(alarmHostBiz.addDefend(serial, subsysId, defendSerial), new SearchDefendResultObserver(this));
    }
}
