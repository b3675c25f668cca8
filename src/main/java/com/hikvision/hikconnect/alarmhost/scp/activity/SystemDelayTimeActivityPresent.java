/*
 * Sends a new entry or exit delay for one alarm subsystem and shows the result in
 * SystemDelayTimeActivity. applyDelayTime shows a waiting dialog and always sends both delays: the
 * new one, plus the other one unchanged from SubSystemInfo. On a result it stores the value in
 * that SubSystemInfo, posts UpdateDelayInfoEvent with both delays and redraws the activity. On
 * error it shows a failure toast and redraws the unchanged selection.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.device.IAlarmHostBiz;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.SubSystemInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;

import io.reactivex.observers.DefaultObserver;

import org.greenrobot.eventbus.EventBus;

/**
 * 进出延时设置的逻辑类
 */
@Deprecated
public class SystemDelayTimeActivityPresent extends BasePresenter {
    private SystemDelayTimeActivity activity;
    private IAlarmHostBiz alarmHostBiz = null;

    public SystemDelayTimeActivityPresent(SystemDelayTimeActivity view) {
        super(view);
        this.activity = view;
    }

    /**
     * 请求设置延时信息，成功后由eventbus回调相应信息
     *
     * @param userAccounts    用户帐号
     * @param systemInfo      设备的子系统信息
     * @param delayTime       要设置的延时时间
     * @param delayTimeType 要设置的是进时间还是出时间
     */
    public final void applyDelayTime(String userAccounts, final SubSystemInfo systemInfo, final int delayTime, final int delayTimeType) {
        // A new biz instance is obtained on every call; no state is carried between requests.
        alarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
        activity.showWaitingDialog();
        // Arguments are ordered entry delay, then exit delay: type 0 with delay 30 and a stored
        // exit delay of 45 sends (30, 45), and any other type with delay 30 and a stored entry
        // delay of 20 sends (20, 30).
        subscribeOnMainThread(delayTimeType == 0 ?
                alarmHostBiz.setSystemDelay(userAccounts, systemInfo.subsysIdx, delayTime,
                        systemInfo.getOutDelayTime()) : alarmHostBiz.setSystemDelay(userAccounts,
                systemInfo.subsysIdx, systemInfo.getInDelayTime(), delayTime), new DefaultObserver() {
            @Override
            public void onComplete() {
                // The dialog is dismissed on both the completion path and the error path.
                activity.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                activity.dismissWaitingDialog();
                if (e instanceof AlarmHostException) {
                    AlarmHostException hostException = (AlarmHostException) e;
                    int errorCode = hostException.getErrorCode();
                } else if (e instanceof YSNetSDKException){
                    YSNetSDKException netSDKException = (YSNetSDKException) e;
                    int errorCode = netSDKException.getErrorCode();
                }
                // Same toast for every error type; updateSelectedOption then redraws from the
                // unchanged currentDelayTime, which removes the custom mark set in
                // onOptionsSelect.
                activity.showToast(activity.getResources().getString(R.string.hc_public_operational_fail));
                activity.updateSelectedOption();
            }

            @Override
            public void onNext(Object o) {
                if (delayTimeType == 0) {
                    // systemInfo is the activity's own object, so this update also makes later
                    // requests send the new value as the unchanged delay.
                    systemInfo.setInDelayTime(delayTime);
                } else {
                    systemInfo.setOutDelayTime(delayTime);
                }
                EventBus.getDefault().post(new UpdateDelayInfoEvent(systemInfo.getInDelayTime(), systemInfo.getOutDelayTime()));
                // Set before updateSelectedOption, which reads this field to choose the mark.
                activity.currentDelayTime = delayTime;
                activity.updateSelectedOption();
            }
        });
    }
}
