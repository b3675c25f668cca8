/*
 * Connects the add-device screen to the alarm-host back end along two paths. addDefend subscribes
 * to an RxJava Observable from the IAlarmHostBiz built in the constructor. addAlarmDevice maps the
 * screen's type number to a device code and calls AlarmHostRepository asynchronously. Both paths
 * show a waiting dialog first and close it once the call completes or fails, then report the
 * result through the view. isValidSerialNum is static so the activity can gate its button without
 * a back-end call.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository;
import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.device.IAlarmHostBiz;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

import io.reactivex.Observable;
import io.reactivex.observers.DefaultObserver;

/**
 * 往子系统里面添加设备
 */
public class AlarmAddDevicePresenter extends BasePresenter implements AlarmAddDeviceContract.Presenter {
    IAlarmHostBiz alarmHostBiz;

    public AlarmAddDeviceContract.View view;

    public AlarmAddDevicePresenter(AlarmAddDeviceContract.View view) {
        super(view);
        this.view = view;

        alarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
    }

    /**
     * Only the length is checked: "123456789" passes, while "12345678", an empty string and null
     * fail.
     */
    public static boolean isValidSerialNum(String serialNumber) {
        if (TextUtils.isEmpty(serialNumber)) {
            return false;
        }

        return serialNumber.length() == 9;
    }

    /**
     * Maps the type numbers 2 to 5 to the codes sent to the repository; for example 3 gives 265.
     * Types 1, -1 and any other value give -1.
     */
    static int toDeviceTypeCode(int deviceType) {
        switch (deviceType) {
            case 2:
                return 263;
            case 3:
                return 265;
            case 4:
                return 267;
            case 5:
                return 269;
            default:
                break;
        }

        return -1;
    }

    // 普通子系统时的添加防区
    public void addDefend(String userName, int subSystemId, String serialNum) {
        Observable observable = alarmHostBiz.addDefend(userName, subSystemId, serialNum);
        view.showWaitingDialog();
        subscribeOnMainThread(observable, new DefaultObserver() {
            @Override
            public void onComplete() {
                view.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissWaitingDialog();
                // The code comes from either known exception type; any other throwable reports 0.
                int errorCode = e instanceof AlarmHostException ? ((AlarmHostException) e).getErrorCode()
                        : e instanceof YSNetSDKException ? ((YSNetSDKException) e).getErrorCode() : 0;
                view.showAddDefendError(errorCode);
            }

            @Override
            public void onNext(Object o) {
                // Success is reported on the first item; the dialog is closed in onComplete.
                view.onDefendAddSuccess();
            }
        });
    }

    public void addAlarmDevice(String userName, int subSystemId, String serialNum, final int deviceType) {
        view.showWaitingDialog();
        int typeCode = toDeviceTypeCode(deviceType);
        // An unmapped type closes the dialog and returns without any success or error callback.
        if (typeCode == -1) {
            view.dismissWaitingDialog();
            return;
        }
        AlarmHostRepository.addWireDevice(userName, subSystemId, serialNum, typeCode).asyncRemote(new AsyncListener<Null, BaseException>() {
            @Override
            public void onError(BaseException e) {
                super.onError(e);
                view.dismissWaitingDialog();
                // Only AlarmHostException reaches the view; other failures just close the dialog.
                if (e instanceof AlarmHostException) {
                    view.showDeviceAddError(e.getErrorCode(), deviceType);
                }
            }

            @Override
            public void onResult(Null o, From from) {
                view.dismissWaitingDialog();
                view.onDeviceAddSuccess();
            }
        });
    }
}
