/*
 * Drives a three-step keypad flow for setting a door password on an entrance device: check the
 * current safe password, take a new password, then confirm it and send it to the device.
 * operateResult holds the step (0, 1, 2) and is advanced by checkPassword and its observers, with
 * the view told to refresh its hints after each change. ISAPI entrance door models use
 * EntranceOptionRepository calls that return Optional results, other models use IEntraceGuardBiz.
 * All requests go through subscribeOnMainThread with observers that drive the waiting dialog and
 * error reporting.
 */
package com.hikvision.hikconnect.entrance.password;

import android.content.Context;

import com.google.common.base.Optional;
import com.hikvision.hikconnect.entrance.R;
import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.data.device.EntranceOptionRepository;
import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.device.IEntraceGuardBiz;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;

import io.reactivex.observers.DefaultObserver;

public class EntrancePwdOperatePresent extends BasePresenter implements EntrancePwdOperateContract.Present {
    /**
     * Current step: 0 waits for the safe password, 1 for the new password, 2 for its confirmation.
     * Step 0 advances only once the device accepts the check, which happens asynchronously.
     */
    int operateResult = 0;
    DeviceInfoExt deviceInfo;
    EntrancePwdOperateContract.View view;
    String password;
    /**
     * The new password typed in step 1, compared with the confirmation typed in step 2.
     */
    String newPassword = "";
    Context context;
    /**
     * Created once per presenter by BizFactory and used for every non-ISAPI request.
     */
    IEntraceGuardBiz guardBiz;

    public EntrancePwdOperatePresent(EntrancePwdOperateContract.View view, DeviceInfoExt deviceInfo, Context context) {
        super(view);
        this.deviceInfo = deviceInfo;
        this.view = view;
        this.context = context;
        guardBiz = BizFactory.create(IEntraceGuardBiz.class);
    }

    /**
     * Reads the cached status flag without contacting the device: true only when status info
     * exists and its acsPasswd option is 1, the value stored after a successful password change.
     */
    public final boolean isAcsPasswdOpen(){
        if (deviceInfo == null){
            return false;
        }
        DeviceStatusInfo s = deviceInfo.getStatusInfo();
        return s != null && s.getOptionals().getAcsPasswd() == 1;
    }

    /**
     * The keypad is full. Step 0 checks data as the safe password, step 1 takes data as the new
     * password, step 2 compares data with it and, when they match, sets it on the device with
     * oldPassword (the checked safe password) as the verification code. ISAPI entrance doors go
     * through EntranceOptionRepository, other models through IEntraceGuardBiz.
     */
    public final void checkPassword(final String data, String oldPassword) {
        // deviceInfo must be non-null here; isAcsPasswdOpen is the only method that checks it.
        String deviceId = deviceInfo.getDeviceSerial();
        // The model decides which backend, and so which result shape (Optional or plain value),
        // each request uses.
        boolean isapi = DeviceModelGroup.ISAPI_ENTRANCE_DOOR.isBelong(deviceInfo.getDeviceModel());
        // Example: "1234" in step 0 is checked; once accepted, "5678" is kept in step 1; "5679" in
        // step 2 does not match and goes back to step 1; "5678" again matches and is sent.
        switch (operateResult) {
            case 0:
                view.showWaitingDialog();
                if (isapi) {
                    subscribeOnMainThread(EntranceOptionRepository.checkRemoteControlPassword(deviceId, data, 1).rxGet(),
                            new DefaultObserver() {
                        @Override
                        public void onNext(Object obj) {
                            Optional optional = (Optional) obj;
                            view.dismissWaitingDialog();
                            if (optional.isPresent()) {
                                // Status code 1 is the only success; an empty Optional just closes
                                // the dialog.
                                if (((NormalIsapiRes) optional.get()).statusCode == 1) {
                                    operateResult = 1;
                                    view.updateHints();
                                    view.setOldPassword(data);
                                } else if (((NormalIsapiRes) optional.get()).errorCode == 1610612754) {
                                    view.showOperateError(4);
                                } else {
                                    view.showOperateError(((NormalIsapiRes) optional.get()).errorCode);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable th) {
                            view.dismissWaitingDialog();
                            view.showOperateError(errorCodeOf(th));
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                } else {
                    // Here any emitted value means the check passed; the dialog stays open until
                    // onComplete or onError closes it.
                    subscribeOnMainThread(guardBiz.validatePwd(deviceId, data), new DefaultObserver() {
                        @Override
                        public void onNext(Object obj) {
                            operateResult = 1;
                            view.updateHints();
                            view.setOldPassword(data);
                        }

                        @Override
                        public void onError(Throwable th) {
                            view.dismissWaitingDialog();
                            view.showOperateError(errorCodeOf(th));
                        }

                        @Override
                        public void onComplete() {
                            view.dismissWaitingDialog();
                        }
                    });
                }
                break;
            case 1:
                // No request is made; the value is only remembered for the confirmation step.
                newPassword = data;
                operateResult = 2;
                view.updateHints();
                break;
            case 2:
                if (!data.equals(newPassword)) {
                    // The confirmation differs: ask for the new password again.
                    view.showToast(R.string.hc_public_password_error);
                    operateResult = 1;
                    view.updateHints();
                    break;
                }
                view.showWaitingDialog();
                // One observer serves both backends: Optional results from the ISAPI call are
                // checked for status code 1, while values of any other type from IEntraceGuardBiz
                // count as success.
                DefaultObserver setObserver = new DefaultObserver() {
                    @Override
                    public void onNext(Object obj) {
                        view.dismissWaitingDialog();
                        // An empty Optional or a status code other than 1 is a failure, and the
                        // cached flag is left unchanged.
                        if (obj instanceof Optional && !(((Optional) obj).isPresent()
                                && ((NormalIsapiRes) ((Optional) obj).get()).statusCode == 1)) {
                            view.showOperateFailed();
                            return;
                        }
                        // Updating and saving the cached flag makes isAcsPasswdOpen return true
                        // without reloading the device.
                        DeviceStatusInfo v = deviceInfo.getStatusInfo();
                        if (v != null) {
                            v.getOptionals().setAcsPasswd(1);
                            v.save();
                        }
                        view.onSetPasswordSuccess();
                    }

                    @Override
                    public void onError(Throwable th) {
                        view.showOperateFailed();
                        view.dismissWaitingDialog();
                    }

                    @Override
                    public void onComplete() {
                        view.dismissWaitingDialog();
                    }
                };
                if (isapi) {
                    // The ISAPI call sends only the new password; oldPassword is not used on this
                    // path.
                    subscribeOnMainThread(EntranceOptionRepository.setRemoteControlPassword(deviceId, newPassword, 1).rxGet(),
                            setObserver);
                } else {
                    // Expects oldPassword to be the safe password accepted in step 0, which the
                    // view received through setOldPassword.
                    subscribeOnMainThread(guardBiz.setPassword(deviceId, oldPassword, newPassword), setObserver);
                }
                break;
        }
    }

    /**
     * Errors other than alarm-host and SDK exceptions carry no device error code and are reported
     * as code 0.
     */
    private static int errorCodeOf(Throwable th) {
        if (th instanceof AlarmHostException) {
            return ((AlarmHostException) th).getErrorCode();
        } else if (th instanceof YSNetSDKException) {
            return ((YSNetSDKException) th).getErrorCode();
        }
        return 0;
    }
}
