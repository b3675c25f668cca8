/*
 * Loads the list of detector types for a device and applies a chosen type, both through the
 * alarm-host business layer, with results delivered to the view on the main thread. Loading moves
 * the view's load state from 0 to 1 on completion or to 2 on error. Setting a type wraps the call
 * in a waiting dialog and marks the type as selected only once the hub emits a value.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.device.IAlarmHostBiz;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetDetectorTypeListResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;

import io.reactivex.Observable;
import io.reactivex.observers.DefaultObserver;

public class DetectorTypeSelectActivityPresenter extends BasePresenter implements
        DetOrDefTypeSelectActivityContract.Presenter {

    private DetOrDefTypeSelectActivityContract.View view;
    private IAlarmHostBiz alarmHostBiz;

    public DetectorTypeSelectActivityPresenter(DetOrDefTypeSelectActivityContract.View view) {
        super(view);
        this.view = view;
        alarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
    }

    @Override
    public final void loadTypeList(String serialNumber) {
        // load state: 0 loading, 1 loaded, 2 failed
        view.showLoadState(0);
        Observable observable = alarmHostBiz.getDetectorTypeList(serialNumber);
        subscribeOnMainThread(observable, new DefaultObserver() {

            @Override
            public void onNext(Object o) {
                // The cast assumes the type-list call emits a GetDetectorTypeListResp; each
                // emitted response is shown at once, while the loaded state waits for completion.
                GetDetectorTypeListResp resp = (GetDetectorTypeListResp) o;
                view.showTypeList(resp);
            }

            @Override
            public void onComplete() {
                view.showLoadState(1);
            }

            @Override
            public void onError(Throwable e) {
                // In RxJava an error replaces onComplete, so state 2 is set instead of state 1,
                // never after it.
                view.showLoadState(2);
            }
        });
    }

    @Override
    public final void selectType(String serialNumber, String type, int typeIndex) {
        Observable observable = alarmHostBiz.setDetectorType(serialNumber, type, typeIndex);
        view.showWaitingDialog();
        subscribeOnMainThread(observable, new DefaultObserver() {

            @Override
            public void onComplete() {
                view.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissWaitingDialog();
                int error = 0;
                if (e instanceof AlarmHostException) {
                    error = ((AlarmHostException) e).getErrorCode();
                } else if (e instanceof YSNetSDKException) {
                    error = ((YSNetSDKException) e).getErrorCode();
                }
                view.showOperationFail();
            }

            @Override
            public void onNext(Object o) {
                // The type captured from the call is passed to the view only when a value is
                // emitted, so a failed request never calls setSelectedType.
                view.setSelectedType(type);
            }
        });
    }
}
