/*
 * Declares the settings screen contract: the view shows device info, the list of setting groups,
 * an integer line status and a restored device name, while the presenter adds nothing to the base
 * contract.
 */
package com.hikvision.hikconnect.axiom2.setting

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.model.HCDeviceInfo

class Axiom2SettingContract {
    interface View : BaseContract.View {
        fun showDeviceInfo(deviceInfo: HCDeviceInfo)
        fun refreshView()
        fun setLineStatus(status: Int)
        fun showSettingList(list: List<MultiItemEntity>)
        fun restoreDeviceName(name: String)
    }

    interface Presenter : BaseContract.Presenter
}
