/*
 * View contract for a device list: the view either shows AxiomExtDeviceInfo entries or an empty
 * layout, and its presenter adds nothing beyond BaseAxiomContract.Presenter.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo

class DeviceContract {
    interface View : BaseAxiomContract.View {
        /**
         * 设备列表
         * @param deviceList 设备集合
         */
        fun showDeviceList(deviceList: List<AxiomExtDeviceInfo>)

        /**
         * 展示空布局
         */
        fun showEmpty()
    }

    interface Presenter : BaseAxiomContract.Presenter
}
