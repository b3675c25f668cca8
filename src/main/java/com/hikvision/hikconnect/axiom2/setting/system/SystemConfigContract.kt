/*
 * Defines the system-config view, which shows device info, the language and an upgrading prompt,
 * and a presenter type that adds nothing beyond BaseContract.
 */
package com.hikvision.hikconnect.axiom2.setting.system

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.model.HCDeviceInfo

class SystemConfigContract {

    interface View : BaseContract.View {
        fun showUpgradingDialog()

        fun showDeviceInfo(deviceInfo:HCDeviceInfo)

        fun showLanguage(language: String)
    }

    interface Presenter : BaseContract.Presenter
}
