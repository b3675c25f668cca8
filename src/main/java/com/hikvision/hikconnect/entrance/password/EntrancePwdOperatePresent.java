package com.hikvision.hikconnect.entrance.password;

import android.content.Context;

import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.device.IEntraceGuardBiz;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;

/**
 * Presenter for the entrance password screen. The observers in this package write operateResult
 * and call the view.
 */
public class EntrancePwdOperatePresent extends BasePresenter implements EntrancePwdOperateContract.Present {
    /**
     * 0 until an operation succeeds, then 1.
     */
    int operateResult = 0;
    DeviceInfoExt deviceInfo;
    EntrancePwdOperateContract.View view;
    String password;
    Context context;
    IEntraceGuardBiz guardBiz;

    public EntrancePwdOperatePresent(EntrancePwdOperateContract.View view, DeviceInfoExt deviceInfo, Context context) {
        super(view);
        this.deviceInfo = deviceInfo;
        this.view = view;
        this.context = context;
        guardBiz = BizFactory.create(IEntraceGuardBiz.class);
    }

    /**
     * The password counts as open only when the device's cached status reports acsPasswd == 1; a
     * null device or a null status gives false.
     */
    public final boolean isAcsPasswdOpen(){
        if (deviceInfo == null){
            return false;
        }
        DeviceStatusInfo s = deviceInfo.getStatusInfo();
        return s != null && s.getOptionals().getAcsPasswd() == 1;
    }
}
