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
}
