/*
 * Defines the screen's MVP pair. The view only receives the camera list, and the presenter adds
 * nothing beyond the base contract.
 */
package com.hikvision.hikconnect.axiom2.setting.zone;

import com.hikvision.hikconnect.axiom2.base.BaseContract;
import com.hikvision.hikconnect.axiom2.setting.model.HCCameraInfo;

import java.util.List;

/**
 * @Description:入侵探测器绑定设备页面MVP接口
 */
public class DetectorBindCameraActivityContract {
    interface View extends BaseContract.View {
        void showCameraList(List<HCCameraInfo> cameraList);
    }

    interface Presenter extends BaseContract.Presenter {

    }
}
