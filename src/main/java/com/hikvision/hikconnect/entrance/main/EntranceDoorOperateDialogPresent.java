/*
 * Drives the door-operation dialog for an entrance device. It sends open, close, always-open and
 * always-close commands and safe-password checks, choosing the ISAPI repository or the
 * IEntraceGuardBiz service by device model, and passes the results to the view. Successful ISAPI
 * door replies update and save the device's stored door status and post channel-list refresh
 * events. Every successful door command removes handler message 2, and a timed open then re-arms
 * it through restartCountdown. Callers set pendingCommand before calling onDialogSureClick, which
 * dispatches on it.
 */
package com.hikvision.hikconnect.entrance.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.common.base.Optional;
import com.hikvision.hikconnect.entrance.common.EntranceRequestUtils;
import com.hikvision.hikconnect.entrance.password.EntrancePwdOperateActivity;
import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.arouter.reactnative.ReactNativeRouterService;
import com.hikvision.hikconnect.sdk.data.device.EntranceOptionRepository;
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent;
import com.hikvision.hikconnect.sdk.eventbus.UpdateEntranceStatusEvent;
import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.device.IEntraceGuardBiz;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.AcsWorkStatusRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;

import io.reactivex.observers.DefaultObserver;

import org.greenrobot.eventbus.EventBus;

/**
 * 门禁界面presenter
 */

public class EntranceDoorOperateDialogPresent extends BasePresenter implements EntranceDoorOperateDialogContract.Presenter {

    //门禁设备实例
    DeviceInfoExt deviceInfo;
    /**
     * Used for non-ISAPI models and created through BizFactory in the constructor.
     */
    IEntraceGuardBiz entranceGuardBiz;
    EntranceDoorOperateDialogContract.View view;
    int lastCommand = -1;
    Context context;
    /**
     * Supplied by the caller; message 2 on this handler is the countdown. It is armed by
     * restartCountdown and removed after each successful door command.
     */
    Handler handler;
    /**
     * Read by onDialogSureClick: 0, 1, 10 and 11 are door commands and -1 is the safe-password
     * check. The initial value is also -1, so an unset command takes the password path, and any
     * other value does nothing.
     */
    public int pendingCommand = -1;

    /**
     * The view goes to BasePresenter and is also kept here. The handler is the caller's, so
     * countdown messages reach whoever created it.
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
     * True only when the device and its stored status info both exist and the acsPasswd option
     * equals 1; otherwise false.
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

        String deviceId = deviceInfo.getDeviceSerial();
        deviceInfo.getDeviceInfoEx();
        subscribeOnMainThread(EntranceOptionRepository.fetchWorkStatus(deviceId, EntranceRequestUtils.getOpenStatusValue())
                .rxGet(), new DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        Optional<AcsWorkStatusRes> optional = (Optional<AcsWorkStatusRes>) o;

                        // The reply is used only when it is present and has at least one magnetic
                        // status entry, and only the first entry is read.
                        if(deviceInfo != null && optional.isPresent() && optional.get().magneticStatus!=null
                                && optional.get().magneticStatus.size() > 0) {
                            // Example: a first entry of 1 stores door status 0, and any other
                            // value stores 1. These are the same values stored after a successful
                            // open (0) or close (1).
                            int status = (optional.get().magneticStatus.get(0) == 1) ? 0 : 1;
                            if (deviceInfo.getStatusInfo() != null) {
                                deviceInfo.getStatusInfo().getOptionals().setAcsDoorStatus(status);
                                deviceInfo.getStatusInfo().save();
                            }
                            // The refresh events and the React Native door-state event are sent
                            // even without status info, still carrying the computed status.
                            EventBus.getDefault().post(new RefreshChannelListViewEvent());
                            EventBus.getDefault().post(new UpdateEntranceStatusEvent());
                            ARouter.getInstance().navigation(ReactNativeRouterService.class).sendDoorStateEvent(deviceInfo.getDeviceSerial(), status);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * The keypad is full: runs the pending command (0 open, 1 close, 10 always open, 11 always
     * close) with pwd as the door password, or in safe mode (-1) checks pwd as the safe password
     * and then opens the password editor. ISAPI entrance doors go through EntranceOptionRepository,
     * other models through IEntraceGuardBiz.
     */
    public final void onDialogSureClick(final String pwd) {
        String deviceId = deviceInfo.getDeviceSerial();
        // Model membership picks the transport for every case below. ISAPI replies come back as an
        // Optional holding a NormalIsapiRes and need statusCode 1, while a biz call succeeds
        // simply by emitting.
        boolean isapi = DeviceModelGroup.ISAPI_ENTRANCE_DOOR.isBelong(deviceInfo.getDeviceModel());
        switch (pendingCommand) {
            case 0:
                // The view shows its progress state before the request goes out, and the matching
                // callback below replaces it.
                view.showOpeningDoor();
                if (isapi) {
                    subscribeOnMainThread(EntranceOptionRepository.fetchIsapiOptionExt(deviceId, 1, "open", pwd).rxGet(),
                            new DefaultObserver() {
                        @Override
                        public void onNext(Object o) {
                            Optional optional = (Optional) o;
                            if (optional.isPresent()) {
                                DeviceStatusInfo statusInfo = deviceInfo.getStatusInfo();
                                // statusCode 1 is the only success value; any other status is a
                                // failure carrying the reply's errorCode.
                                if (((NormalIsapiRes) optional.get()).statusCode == 1) {
                                    if (statusInfo != null) {
                                        statusInfo.getOptionals().setAcsDoorStatus(0);
                                        statusInfo.save();
                                    }
                                    // The old countdown message is removed before success is
                                    // shown, and restartCountdown then arms a new one.
                                    handler.removeMessages(2);
                                    view.onOpenDoorSuccess();
                                    EventBus.getDefault().post(new RefreshChannelListViewEvent());
                                    // Example: an acsOpenTime of 5 arms the countdown for 5000 ms
                                    // and queues queryDoorStatus at 5001 ms. Without status info
                                    // openTime is -1, which gives negative delays that Handler
                                    // runs at once.
                                    int openTime = statusInfo != null ? statusInfo.getOptionals().getAcsOpenTime() : -1;
                                    restartCountdown(EntranceDoorOperateDialogPresent.this, openTime);
                                    // 开门时长结束后重新查询门状态
                                    new Handler().postDelayed(() -> queryDoorStatus(), (long) (openTime * 1000 + 1));
                                } else if (((NormalIsapiRes) optional.get()).errorCode == 1610612754) {
                                    // The device error 1610612754 is shown as code 4.
                                    view.onOpenDoorFailed(4);
                                } else {
                                    view.onOpenDoorFailed(((NormalIsapiRes) optional.get()).errorCode);
                                }
                            } else {
                                // An absent reply counts as a failure with code 0.
                                view.onOpenDoorFailed(0);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.onOpenDoorFailed(errorCodeOf(e));
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                } else {
                    // pendingCommand is passed unchanged to the biz as the command value, here and
                    // in the other non-ISAPI door cases.
                    subscribeOnMainThread(entranceGuardBiz.operateDoor(deviceId, pendingCommand, pwd), new DefaultObserver() {
                        @Override
                        public void onNext(Object o) {
                            // This path saves no door status, posts no refresh event and schedules
                            // no status query; it only resets the countdown.
                            handler.removeMessages(2);
                            view.onOpenDoorSuccess();
                            DeviceStatusInfo statusInfo = deviceInfo.getStatusInfo();
                            restartCountdown(EntranceDoorOperateDialogPresent.this,
                                    statusInfo != null ? statusInfo.getOptionals().getAcsOpenTime() : -1);
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.onOpenDoorFailed(errorCodeOf(e));
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }
                break;
            case 1:
                view.showClosingDoor();
                if (isapi) {
                    // Door status 1 without always-close makes the observer report through
                    // onCloseDoorSuccess and onCloseDoorFailed.
                    subscribeOnMainThread(EntranceOptionRepository.fetchIsapiOptionExt(deviceId, 1, "close", pwd).rxGet(),
                            new DoorStateObserver(1, false));
                } else {
                    subscribeOnMainThread(entranceGuardBiz.operateDoor(deviceId, pendingCommand, pwd), new DefaultObserver() {
                        @Override
                        public void onNext(Object o) {
                            // The countdown is cancelled and not restarted after a close.
                            view.onCloseDoorSuccess();
                            handler.removeMessages(2);
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.onCloseDoorFailed(errorCodeOf(e));
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }
                break;
            case 10:
                view.showOpeningDoor();
                if (isapi) {
                    // Door status 0 sends results through the open callbacks; unlike case 0, no
                    // countdown restart or status query follows.
                    subscribeOnMainThread(EntranceOptionRepository.fetchIsapiOptionExt(deviceId, 1, "alwaysOpen", pwd).rxGet(),
                            new DoorStateObserver(0, false));
                } else {
                    // Unlike the timed open, it stops the countdown instead of restarting it.
                    subscribeOnMainThread(entranceGuardBiz.operateDoor(deviceId, pendingCommand, pwd), new DefaultObserver() {
                        @Override
                        public void onNext(Object o) {
                            view.onOpenDoorSuccess();
                            handler.removeMessages(2);
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.onOpenDoorFailed(errorCodeOf(e));
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }
                break;
            case 11:
                view.showClosingDoor();
                if (isapi) {
                    // alwaysClose set to true makes success go to onAlwaysCloseSuccess, while
                    // failures still go to onCloseDoorFailed.
                    subscribeOnMainThread(EntranceOptionRepository.fetchIsapiOptionExt(deviceId, 1, "alwaysClose", pwd).rxGet(),
                            new DoorStateObserver(1, true));
                } else {
                    subscribeOnMainThread(entranceGuardBiz.operateDoor(deviceId, pendingCommand, pwd), new DefaultObserver() {
                        @Override
                        public void onNext(Object o) {
                            view.onAlwaysCloseSuccess();
                            handler.removeMessages(2);
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.onCloseDoorFailed(errorCodeOf(e));
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }
                break;
            case -1:
                // This loading view is closed by dismissWaitingDialog on both the reply path and
                // the error path below.
                view.showLoading();
                if (isapi) {
                    // The entered pwd is checked here as the safe password, not used as a door
                    // password.
                    subscribeOnMainThread(EntranceOptionRepository.checkRemoteControlPassword(deviceId, pwd, 1).rxGet(),
                            new DefaultObserver() {
                        @Override
                        public void onNext(Object o) {
                            Optional optional = (Optional) o;
                            // The waiting dialog is closed before the branches run; an absent body
                            // is reported as a failure.
                            view.dismissWaitingDialog();
                            if (optional.isPresent()) {
                                if (((NormalIsapiRes) optional.get()).statusCode == 1) {
                                    // The editor receives the same pwd that just passed the check.
                                    startPasswordEditor(pwd);
                                } else if (((NormalIsapiRes) optional.get()).errorCode == 1610612754) {
                                    // Device error 1610612754 is shown as code 4, as in the door
                                    // commands.
                                    view.onValidatePwdFailed(4);
                                } else {
                                    view.onValidatePwdFailed(((NormalIsapiRes) optional.get()).errorCode);
                                }
                            } else {
                                view.onValidatePwdFailed(0);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.dismissWaitingDialog();
                            view.onValidatePwdFailed(errorCodeOf(e));
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                } else {
                    // Any emitted item counts as a valid password; the item is not inspected.
                    subscribeOnMainThread(entranceGuardBiz.validatePwd(deviceId, pwd), new DefaultObserver() {
                        @Override
                        public void onNext(Object o) {
                            view.dismissWaitingDialog();
                            startPasswordEditor(pwd);
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.dismissWaitingDialog();
                            view.onValidatePwdFailed(errorCodeOf(e));
                        }

                        @Override
                        public void onComplete() {
                            view.dismissWaitingDialog();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Opens the password editor in mode 1; the checked safe password is passed along so the editor
     * can use it without asking the user again.
     */
    private void startPasswordEditor(String oldSafePwd) {
        Intent intent = new Intent(context, EntrancePwdOperateActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceInfo.getDeviceSerial());
        intent.putExtra("com.hikvision.hikconnect.EXTRA_OLD_SAFE_PWD", oldSafePwd);
        // Mode 1 is the only editor mode this presenter requests.
        intent.putExtra("com.hikvision.hikconnect.EXTRA_ENTRACE_PWD_MODE", 1);
        context.startActivity(intent);
    }

    /**
     * Turns a failure into the code the view shows. A YSNetSDKException or AlarmHostException
     * gives its own code, and any other throwable, including null, gives 0.
     */
    private static int errorCodeOf(Throwable e) {
        if (e instanceof YSNetSDKException) {
            return ((YSNetSDKException) e).getErrorCode();
        } else if (e instanceof AlarmHostException) {
            return ((AlarmHostException) e).getErrorCode();
        }
        return 0;
    }

    /**
     * Handles an ISAPI close, always-close or always-open reply that sets no timed close: success
     * (statusCode 1) stores doorStatus (0 open, 1 closed, as queryDoorStatus stores them),
     * refreshes the channel list and stops the countdown; an absent body is reported as a
     * failure.
     */
    private class DoorStateObserver extends DefaultObserver {
        /**
         * The status stored on success. It also picks the callbacks: 0 uses the open callbacks,
         * and any other value uses the close callbacks.
         */
        private final int doorStatus;
        /**
         * Set only for always-close, whose success goes to onAlwaysCloseSuccess instead of the
         * plain close callback.
         */
        private final boolean alwaysClose;

        DoorStateObserver(int doorStatus, boolean alwaysClose) {
            this.doorStatus = doorStatus;
            this.alwaysClose = alwaysClose;
        }

        @Override
        public void onNext(Object o) {
            Optional optional = (Optional) o;
            if (optional.isPresent()) {
                if (((NormalIsapiRes) optional.get()).statusCode == 1) {
                    // Without status info the local save is skipped, but success is still reported
                    // and the refresh event is still posted.
                    DeviceStatusInfo statusInfo = deviceInfo.getStatusInfo();
                    if (statusInfo != null) {
                        statusInfo.getOptionals().setAcsDoorStatus(doorStatus);
                        statusInfo.save();
                    }
                    if (alwaysClose) {
                        view.onAlwaysCloseSuccess();
                    } else if (doorStatus == 0) {
                        view.onOpenDoorSuccess();
                    } else {
                        view.onCloseDoorSuccess();
                    }
                    EventBus.getDefault().post(new RefreshChannelListViewEvent());
                    // Removing message 2 ends the countdown; none of the commands using this
                    // observer restarts it.
                    handler.removeMessages(2);
                } else {
                    // Example: an errorCode of 1610612754 becomes 4, while any other value, such
                    // as 12, is passed through unchanged.
                    int errorCode = ((NormalIsapiRes) optional.get()).errorCode == 1610612754
                            ? 4 : ((NormalIsapiRes) optional.get()).errorCode;
                    if (doorStatus == 0) {
                        view.onOpenDoorFailed(errorCode);
                    } else {
                        view.onCloseDoorFailed(errorCode);
                    }
                }
            } else if (doorStatus == 0) {
                view.onOpenDoorFailed(0);
            } else {
                view.onCloseDoorFailed(0);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Exceptions go through errorCodeOf to the open or close failure callback, chosen by
            // doorStatus.
            if (doorStatus == 0) {
                view.onOpenDoorFailed(errorCodeOf(e));
            } else {
                view.onCloseDoorFailed(errorCodeOf(e));
            }
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * 重置倒计时
     */
    static void restartCountdown(EntranceDoorOperateDialogPresent present, int seconds) {
        // Removing first leaves only the new message 2 queued from this call. For example, 30
        // seconds sends it after 30000 ms, while -1 gives -1000 ms, which Handler sends without
        // waiting.
        present.handler.removeMessages(2);
        present.handler.sendEmptyMessageDelayed(2, seconds * 1000);
    }
}
