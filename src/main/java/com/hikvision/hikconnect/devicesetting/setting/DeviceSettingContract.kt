/*
 * Contract between the settings page and its presenter; the view only needs to accept the list of
 * setting types to show.
 */
package com.hikvision.hikconnect.devicesetting.setting

import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.app.BaseContract

interface DeviceSettingContract {
    interface Presenter : BaseContract.Presenter

    interface View : BaseContract.View {
        fun setSettingTypes(settingTypes: ArrayList<SettingType>)
    }
}
