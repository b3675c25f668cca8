package com.hikvision.hikconnect.entrance.main;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.common.base.Optional;
import com.hikvision.hikconnect.entrance.common.EntranceRequestUtils;
import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.arouter.reactnative.ReactNativeRouterService;
import com.hikvision.hikconnect.sdk.data.device.EntranceOptionRepository;
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent;
import com.hikvision.hikconnect.sdk.eventbus.UpdateEntranceStatusEvent;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.device.IEntraceGuardBiz;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.AcsWorkStatusRes;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;

import io.reactivex.observers.DefaultObserver;

import org.greenrobot.eventbus.EventBus;

/**
 * 门禁界面presenter
 */

public class EntranceDoorOperateDialogPresent extends BasePresenter implements EntranceDoorOperateDialogContract.Presenter {

    //门禁设备实例
    DeviceInfoExt deviceInfo;
    IEntraceGuardBiz entranceGuardBiz;
    EntranceDoorOperateDialogContract.View view;
    /**
     * Starts at -1, which is not a command value.
     */
    int lastCommand = -1;
    Context context;
    Handler handler;
    /**
     * Starts at -1, which is not a command value. It is public so code outside this class can set
     * it.
     */
    public int pendingCommand = -1;

    /**
     * Takes the view, context and handler from the caller; only the guard biz is created here,
     * through BizFactory.
     */
    public EntranceDoorOperateDialogPresent(DeviceInfoExt deviceInfoExt, EntranceDoorOperateDialogContract.View view,
                                            Context context, Handler handler) {
        super(view);
        this.deviceInfo = deviceInfoExt;
        this.entranceGuardBiz = BizFactory.create(IEntraceGuardBiz.class);
        this.view = view;
        this.context = context;
        this.handler = handler;
    }

    /**
     * Returns true only when the device's status optionals report acsPasswd as exactly 1. With no
     * device or no status info, it returns false.
     */
    public final boolean hasAcsPassword() {
        if (deviceInfo != null && deviceInfo.getStatusInfo() != null) {
            return deviceInfo.getStatusInfo().getOptionals().getAcsPasswd() == 1;
        }
        return false;
    }

    /**
     * 查询门磁状态并同步到本地设备状态
     */
    final void queryDoorStatus() {

        // The serial is read before the request is built, so deviceInfo must not be null when this
        // method is called.
        String deviceId = deviceInfo.getDeviceSerial();
        deviceInfo.getDeviceInfoEx();
        subscribeOnMainThread(EntranceOptionRepository.getAcsWorkStatus(deviceId, EntranceRequestUtils.getOpenStatusUrl())
                .rxGet(), new DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        Optional<AcsWorkStatusRes> optional = (Optional<AcsWorkStatusRes>) o;

                        // The response is used only when it exists and holds at least one magnetic
                        // status entry. Only the first entry is read.
                        if(deviceInfo != null && optional.isPresent() && optional.get().magneticStatus!=null
                                && optional.get().magneticStatus.size() > 0) {
                            // The magnetic value is inverted into the local door status: a
                            // magnetic value of 1 stores 0, and any other value stores 1.
                            int status = (optional.get().magneticStatus.get(0) == 1) ? 0 : 1;
                            if (deviceInfo.getStatusInfo() != null) {
                                deviceInfo.getStatusInfo().getOptionals().setAcsDoorStatus(status);
                                // The status is saved so that other screens reading the stored
                                // device status see the new value.
                                deviceInfo.getStatusInfo().save();
                            }
                            // The channel list, the entrance status listeners and the React Native
                            // side are all notified, even when there is no status info to save.
                            EventBus.getDefault().post(new RefreshChannelListViewEvent());
                            EventBus.getDefault().post(new UpdateEntranceStatusEvent());
                            ARouter.getInstance().navigation(ReactNativeRouterService.class).sendDoorStateEvent(deviceInfo.getDeviceSerial(), status);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Query failures are ignored, so the last known door status stays as it is.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * 重置倒计时
     */
    static void restartCountdown(EntranceDoorOperateDialogPresent present, int seconds) {
        // Message 2 is the dialog countdown. Removing it first means only one countdown is ever
        // pending.
        present.handler.removeMessages(2);
        // The delay is given in seconds and converted to milliseconds. For example, 5 seconds
        // gives a delay of 5000 ms.
        present.handler.sendEmptyMessageDelayed(2, seconds * 1000);
    }
}
