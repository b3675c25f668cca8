/*
 * Declares the callbacks the shared-device settings view gives its presenter: loading, the push
 * switch value, and a failure to read it.
 */
package com.hikvision.hikconnect.devicesetting.share

import com.hikvision.hikconnect.sdk.app.BaseContract

interface ShareDeviceSettingContract {
    interface Presenter : BaseContract.Presenter
    interface View : BaseContract.View {
        /**
         * 显示加载中
         *
         */
        fun showLoading()

        /**
         * 显示推送开关状态
         *
         */
        fun showPushSwitch(pushSwitch: Int)

        /**
         * 获取推送开关失败
         *
         */
        fun showSetFailed()
    }
}
