/*
 * Declares what the device information screen can display: device info, communication status,
 * battery level, language, certification standard and two notices. It also declares a presenter
 * type for that screen.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.info

import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.axiom2.http.bean.CommuniStatusResp
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt

class DeviceInfoContract {

    interface View : BaseAxiomContract.View {
        /**
         * 显示设备信息
         */
        fun showDeviceInfo(deviceInfo: DeviceInfoExt)

        /**
         * 设备通信状态
         */
        fun showCommunicationStatus(communicationStatus: CommuniStatusResp)

        /**
         * 显示设备电池电量
         */
        fun showBatteryLevel(batteryLevel: Int)

        /**
         * 显示认证标准
         */
        fun showCertificationStandard(isEn: Boolean)

        /**
         * 修改设备信息
         */
        fun refreshDeviceInfo(deviceInfo: DeviceInfoExt)

        /**
         * 显示设备语言
         */
        fun showLanguage(language: String)

        /**
         * Shows the upgrading notice.
         */
        fun showUpgradingDialog()

        /**
         * Shows the EN notice.
         */
        fun showEnDialog()

    }

    /**
     * Adds no members of its own. DeviceInfoPresenter exposes its helpers as internal members,
     * which its subscriber uses.
     */
    interface Presenter : BaseAxiomContract.Presenter
}
