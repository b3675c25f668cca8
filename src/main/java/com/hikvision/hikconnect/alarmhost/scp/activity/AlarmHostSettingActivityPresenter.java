package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.device.IAlarmHostBiz;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetVoiceStateResp;

import io.reactivex.Observable;
import io.reactivex.observers.DefaultObserver;

/**
 * Reads and writes the host's voice-prompt state through an IAlarmHostBiz obtained from
 * BizFactory. Each call builds the biz observable, tells the view to show progress, and subscribes
 * through the base class's subscribeOnMainThread. A read moves the view to the loading panel and
 * ends in showVoiceState or showLoadError. A write is wrapped in a waiting dialog that closes on
 * error or on completion.
 */
public class AlarmHostSettingActivityPresenter extends BasePresenter implements AlarmHostSettingActivityContract.Presenter {

    private IAlarmHostBiz biz;
    private AlarmHostSettingActivityContract.View view;

    public AlarmHostSettingActivityPresenter(AlarmHostSettingActivityContract.View view) {
        super(view);
        this.view = view;
        // The biz instance is created once, in the constructor, and shared by both requests.
        biz = BizFactory.create(IAlarmHostBiz.class);

    }

    @Override
    public final void setVoiceState(String deviceSerial, int status) {
        Observable setVoiceState = biz.setVoiceState(deviceSerial, status);
        view.showWaitingDialog();
        // The dialog is dismissed in both onError and onComplete, so it closes however the request
        // ends; onNext ignores the emitted value.
        subscribeOnMainThread(setVoiceState, new DefaultObserver() {
            @Override
            public void onNext(Object value) {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissWaitingDialog();
            }

            @Override
            public void onComplete() {
                view.dismissWaitingDialog();
            }
        });
    }

    @Override
    public final void getVoiceState(String deviceSerial) {
        Observable obs = biz.getVoiceState(deviceSerial);
        // The loading panel is shown before subscribing, so it is visible before any result or
        // error arrives.
        view.showState(0);
        subscribeOnMainThread(obs, new DefaultObserver() {
            @Override
            public void onNext(Object value) {
                // The cast relies on the read observable emitting GetVoiceStateResp; each emission
                // repaints the toggle.
                GetVoiceStateResp resp = (GetVoiceStateResp) value;
                view.showVoiceState(resp);
            }

            @Override
            public void onError(Throwable e) {
                view.showLoadError();
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
