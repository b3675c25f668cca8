/*
 * Declares the callbacks the add-device presenter reports through, with separate success and
 * failure calls for the zone path and the device path, and an empty presenter contract.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.app.BaseContract;

public interface AlarmAddDeviceContract {
    interface View extends BaseContract.View {
        /**
         * 添加防区成功
         */
        void onDefendAddSuccess();

        /**
         * 添加防区失败
         * @param errorCode 错误码
         */
        void showAddDefendError(int errorCode);

        /**
         * 添加设备成功
         */
        void onDeviceAddSuccess();

        /**
         * 添加设备失败
         * @param errorCode 错误码
         * @param deviceType 设备类型
         */
        void showDeviceAddError(int errorCode, int deviceType);
    }

    interface Presenter extends BaseContract.Presenter {
    }
}
