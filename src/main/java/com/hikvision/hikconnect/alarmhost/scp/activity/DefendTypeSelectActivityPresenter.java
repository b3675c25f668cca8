/*
 * Presenter for a screen that lists zone types and applies the one the user picks. A raw
 * Observable from the alarm-host service is subscribed on the main thread through BasePresenter.
 * Loading the list reports a numeric load state around the result. Selecting a type shows a
 * waiting dialog until a terminal event. On success it reports the type the caller asked for; on
 * failure it shows a generic message.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.device.IAlarmHostBiz;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetDefendAreaTypeListResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;

import io.reactivex.Observable;
import io.reactivex.observers.DefaultObserver;

public class DefendTypeSelectActivityPresenter extends BasePresenter implements DetOrDefTypeSelectActivityContract.Presenter {
    private IAlarmHostBiz alarmHostBiz = BizFactory.create(IAlarmHostBiz.class);;
    private DetOrDefTypeSelectActivityContract.View view;

    /**
     * Instantiates a new Presenter.
     *
     * @param view the view
     */
    public DefendTypeSelectActivityPresenter(DetOrDefTypeSelectActivityContract.View view) {
        super(view);
        this.view = view;
    }

    /**
     * Sends state 0 before the request and the list on each emission. It then sends state 1 on
     * completion or state 2 on error, never both.
     */
    @Override
    public final void loadTypeList(final String userName) {
        Observable observable = alarmHostBiz.getDefendTypeList(userName);
        view.showLoadState(0);
        subscribeOnMainThread(observable, new DefaultObserver<GetDefendAreaTypeListResp>() {
            @Override
            public void onError(Throwable e) {
                view.showLoadState(2);
            }

            @Override
            public void onNext(GetDefendAreaTypeListResp value) {
                view.showTypeList(value);
            }

            @Override
            public void onComplete() {
                view.showLoadState(1);
            }
        });
    }

    @Override
    public final void selectType(final String userName, final String type, int id) {
        Observable observable = alarmHostBiz.setDefendAreaType(userName, type, id);
        // The dialog is shown before subscribing so it is up before any callback can dismiss it.
        view.showWaitingDialog();
        subscribeOnMainThread(observable, new DefaultObserver() {


            @Override
            public void onComplete() {
                view.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                // The dialog is dismissed before the failure message, and the view's selected type
                // is left unchanged.
                view.dismissWaitingDialog();
                if (e instanceof AlarmHostException) {
                    ((AlarmHostException) e).getErrorCode();
                } else if (e instanceof YSNetSDKException) {
                    ((YSNetSDKException) e).getErrorCode();
                }
                view.showOperationFail();
            }

            @Override
            public void onNext(Object value) {
                // The captured argument is echoed back, not anything read from the response, so
                // the view shows the type that was requested.
                view.setSelectedType(type);
            }
        });
    }
}
