/*
 * Presenter for a zone's settings screen, backed by an alarm-host service object taken from
 * BizFactory. Each action builds the service's Observable, subscribes to it on the main thread
 * through BasePresenter, and maps the result onto calls on the contract View it was built with.
 * Detail loading reports a numeric load state, bypass changes report the requested state on
 * success or failure, and deletion hands its result to a separate observer class that reads the
 * view field. The view is set once in the constructor and read by all three callbacks.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.device.IAlarmHostBiz;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetDefendAreaDetailResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;

import io.reactivex.Observable;
import io.reactivex.observers.DefaultObserver;

public class DefendSettingActivityPresenter extends BasePresenter implements DefendSettingActivityContract.Presenter {
    IAlarmHostBiz alarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
    /**
     * Left package-visible so DefendSettingActivityPresenterObserver can call back into the same
     * view.
     */
    DefendSettingActivityContract.View view;

    /**
     * Instantiates a new Presenter.
     *
     * @param view the view
     */
    public DefendSettingActivityPresenter(DefendSettingActivityContract.View view) {
        super(view);
        this.view = view;
    }


    /**
     * Sends the view state 0 before the request, then the returned detail; a terminal event then
     * gives state 1 on completion or state 2 on error. In RxJava only one of those two terminal
     * events arrives, so the view never gets both.
     */
    public final void loadDefendAreaDetail(final String userName, final int id) {
        Observable observable = alarmHostBiz.getDefendAreaDetail(userName, id);
        view.showLoadingState(0);
        // The Observable is raw-typed, so the GetDefendAreaDetailResp type parameter is not
        // checked at compile time.
        subscribeOnMainThread(observable, new DefaultObserver<GetDefendAreaDetailResp>() {

            @Override
            public void onNext(GetDefendAreaDetailResp value) {
                view.showDefendDetail(value);
            }

            @Override
            public void onComplete() {
                view.showLoadingState(1);
            }

            @Override
            public void onError(Throwable e) {
                view.showLoadingState(2);
            }
        });
    }


    /**
     * The requested state, not a value read from the response, goes to the view in both outcomes.
     * A caller that asks for state 1 gets onBypassChanged(1) on success or onBypassFailed(1) on
     * error.
     */
    public final void setBypassState(final String userName, int id, final int state) {
        Observable observable = alarmHostBiz.setByPassState(userName, id, state);
        subscribeOnMainThread(observable, new DefaultObserver() {


            @Override
            public void onNext(Object value) {
                view.onBypassChanged(state);
            }

            // Completion needs no handling, because onNext already reported success.
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof AlarmHostException) {
                    ((AlarmHostException) e).getErrorCode();
                } else if (e instanceof YSNetSDKException) {
                    ((YSNetSDKException) e).getErrorCode();
                }
                view.onBypassFailed(state);
            }
        });
    }

    /**
     * Deletes zone id of the hub userName; the waiting dialog stays up until
     * DefendSettingActivityPresenterObserver reports the result.
     */
    public final void deleteDefendArea(int id, String userName) {
        // The dialog is shown before subscribing, and the observer dismisses it on either terminal
        // event.
        view.showWaitingDialog();
        subscribeOnMainThread(alarmHostBiz.deleteDefendArea(id, userName), new DefendSettingActivityPresenterObserver(this));
    }
}
