/*
 * Saves one timing value to an alarm host and reports the outcome to the view: a subsystem's entry
 * or exit delay, a zone's entry or exit delay, or the alarm duration. Each save shows a waiting
 * dialog and sends the request. On success it posts an EventBus event so other screens can update,
 * and tells the view the new selected time. On failure it dismisses the dialog and passes
 * originTime back to the view, so that field must hold the previously shown value when a save
 * begins.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository;
import com.hikvision.hikconnect.sdk.eventbus.AlarmingTimeUpdateEvent;
import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.device.IAlarmHostBiz;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.SubSystemInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

import io.reactivex.Observable;
import io.reactivex.observers.DefaultObserver;

import org.greenrobot.eventbus.EventBus;

public class AlarmTimeSettingPresenter extends BasePresenter implements AlarmTimeSettingContract.Presenter{

    private AlarmTimeSettingContract.View view;

    /**
     * Created once in the constructor. Both delay saves go through it, while the alarm duration
     * goes through AlarmHostRepository instead.
     */
    private IAlarmHostBiz alarmHostBiz = null;
    int errorCode = 0;
    /** The time shown before the current save; a failed save puts it back. */
    int originTime;

    public AlarmTimeSettingPresenter(AlarmTimeSettingContract.View view) {
        super(view);
        this.view = view;
        alarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
    }

    /**
     * Returns the position of id in list. When id is absent, it returns list.length (one past the
     * end) for a positive id and -1 otherwise; a null list also gives -1. Example with {10, 30,
     * 60}: id 30 gives 1, id 45 gives 3, and id 0 gives -1.
     */
    public static int indexOfValue(int[] list, int id) {
        if (list != null) {
            boolean found = false;
            int i = 0;
            for (i = 0; i < list.length; ++i) {
                if (list[i] == id) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                if (id > 0) {
                    return list.length;
                } else {
                    return -1;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * The request always carries both delays of the subsystem. One of them is the new delayTime
     * and the other is the value currently held in subsystemInfo.
     */
    public final void setSystemDelay(String sesssion, final SubSystemInfo subsystemInfo, final int delayTime, final int delayType) {

        view.showWaitingDialog();
        Observable observable;
        // Type 1 sends the new value as the entry delay with the current exit delay. Any other
        // type sends the current entry delay with the new value as the exit delay.
        if (delayType == 1) {
            observable = alarmHostBiz.setSystemDelay(sesssion, subsystemInfo.subsysIdx, delayTime, subsystemInfo.getOutDelayTime());
        } else {
            observable = alarmHostBiz.setSystemDelay(sesssion, subsystemInfo.subsysIdx, subsystemInfo.getInDelayTime(), delayTime);
        }
        // The dialog is closed only in onComplete or onError. onNext only applies the new value.
        subscribeOnMainThread(observable, new DefaultObserver() {
            @Override
            public void onComplete() {
                view.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissWaitingDialog();
                if (e instanceof AlarmHostException) {
                    ((AlarmHostException) e).getErrorCode();
                } else if (e instanceof YSNetSDKException) {
                    ((YSNetSDKException) e).getErrorCode();
                }
                // The codes read from the exception are discarded; the view gets back the time
                // shown before this save.
                view.showSetFailure(originTime);

            }

            @Override
            public void onNext(Object t) {
                // The same field that was sent is written back into subsystemInfo, so
                // UpdateDelayInfoEvent carries both delays as they now stand on the host.
                if (delayType == 1) {
                    subsystemInfo.setInDelayTime(delayTime);
                } else {
                    subsystemInfo.setOutDelayTime(delayTime);
                }
                EventBus.getDefault().post(new UpdateDelayInfoEvent(subsystemInfo.getInDelayTime(), subsystemInfo.getOutDelayTime()));
                view.setSelectedTime(delayTime);
            }
        });

    }

    /**
     * Type 4 saves the zone's entry delay; every other type saves its exit delay.
     */
    public final void setDelayTime(String sesssion, final int defendId, final int delayTime, final int delayType) {
        Observable observable;
        if (delayType == 4) {
            observable = alarmHostBiz.setInDelayTime(sesssion, defendId, delayTime);
        } else {
            observable = alarmHostBiz.setOutDelayTime(sesssion, defendId, delayTime);
        }
        view.showWaitingDialog();
        subscribeOnMainThread(observable, new DefaultObserver() {
            @Override
            public void onComplete() {
                view.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissWaitingDialog();
                if (e instanceof AlarmHostException) {
                    ((AlarmHostException) e).getErrorCode();
                } else if (e instanceof YSNetSDKException) {
                    ((YSNetSDKException) e).getErrorCode();
                }
                view.showSetFailure(originTime);


            }

            @Override
            public void onNext(Object t) {
                // DefendSettingActivity handles this event only for types 4 and 5, updating its
                // stored zone detail and label.
                EventBus.getDefault().post(new DefendDelayTimeUpdateEvent(delayType, delayTime));
                view.setSelectedTime(delayTime);
            }
        });
    }

    public final void updateAlarmingTime(String sessionId, final int alarmingTime) {
        view.showWaitingDialog();
        // The alarm duration is saved through the repository's async remote call. The view is
        // updated only in onResult, before AlarmingTimeUpdateEvent is posted.
        AlarmHostRepository.setWarnContinueTime(sessionId, alarmingTime).asyncRemote(new AsyncListener<Null, BaseException>() {
            @Override
            public void onError(BaseException exception) {
                super.onError(exception);

                view.dismissWaitingDialog();
                if (null != view) {
                    exception.getErrorCode();
                    view.showSetFailure(originTime);
                }
            }

            @Override
            public void onResult(Null result, From from) {

                view.dismissWaitingDialog();
                view.setSelectedTime(alarmingTime);
                EventBus.getDefault().post(new AlarmingTimeUpdateEvent(alarmingTime));
            }
        });
    }

    // Types 1 and 4 are entry delays, 2 and 5 exit delays, 3 the alarm duration.
    public static int getDelayTitleRes(int type) {
        // Types 1 and 4 share a title, and so do 2 and 5. Any type outside 1 to 5 returns -1.
        int titleRes = -1;
        switch (type) {
            case 1:
                titleRes = R.string.host_in_delay_time;
                break;
            case 2:
                titleRes = R.string.host_out_delay_time;
                break;
            case 3:
                titleRes = R.string.alarm_radio_continue_time;
                break;
            case 4:
                titleRes = R.string.host_in_delay_time;
                break;
            case 5:
                titleRes = R.string.host_out_delay_time;
                break;
            default:
                break;
        }
        return titleRes;
    }

}
