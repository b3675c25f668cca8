package com.hikvision.hikconnect.alarmhost.axiom2.home

import com.hikvision.hikconnect.axiom2.base.BaseContract

/**
 * Contract of the dialog that arms, disarms or clears the alarms of a whole hub from the device
 * list.
 */
class DeviceOperateContract {
    interface View : BaseContract.View {
        fun dismissDialog()
        fun showArmProcess(armWay: String)
        fun showConfirmDialog(errorInfoList: List<String>, forceForbid: Boolean)
    }

    interface Presenter : BaseContract.Presenter
}
