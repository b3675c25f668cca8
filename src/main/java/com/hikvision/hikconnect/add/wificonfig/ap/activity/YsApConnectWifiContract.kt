/*
 * Defines the contract between the hotspot connect screen and YsApConnectPresenter. The view adds
 * four result callbacks, while the presenter adds nothing beyond the base contract.
 */
package com.hikvision.hikconnect.add.wificonfig.ap.activity

import com.hikvision.hikconnect.sdk.app.BaseContract

/**
 * 连接wifi
 */
interface YsApConnectWifiContract {
    interface View : BaseContract.View {
        /**
         * 配置成功
         *
         */
        fun onConfigSuccess()

        /**
         * 配置失败
         *
         * @param ec
         */
        fun onConfigFailed(ec: Int)

        /**
         * wifi无法切换
         *
         */
        fun showWifiSwitchFailed()

        /**
         * ap热点未连接
         *
         */
        fun showApNotConnected()
    }

    interface Presenter : BaseContract.Presenter {

    }
}
