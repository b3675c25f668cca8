/*
 * Defines what the Axiom2 main screen must show for its presenter: host status, device and
 * subsystem lists, messages, errors, loading and refresh state, and the selected tab. The
 * Presenter adds nothing to the base contract.
 */
package com.hikvision.hikconnect.axiom2.main

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.BatteryResp
import com.hikvision.hikconnect.axiom2.http.bean.CommuniStatusResp
import com.hikvision.hikconnect.axiom2.main.model.DeviceInfo
import com.hikvision.hikconnect.axiom2.main.model.SubsysInfo

class Axiom2MainContract {
    interface View : BaseContract.View {
        /**
         * Any of the three parts may be null, so an implementation must draw the status when some
         * of them are missing.
         */
        fun showStatus(status: AlarmHostStatusResp.HostStatus?,
                       communiStatus: CommuniStatusResp?,
                       battery: BatteryResp?)

        fun showMessage(result: String)

        fun showLoading()

        fun hideLoading2()

        fun showError(errorCode: Int, msg: String)

        fun showDeviceList(deviceList: List<DeviceInfo>)

        fun showDeviceNames(deviceName: List<String>, isCNLang: Boolean)

        fun showSubsysInfo(subsysList: List<SubsysInfo>)

        fun hideRefresh()

        fun setPageState(tab: Int)
    }

    interface Presenter : BaseContract.Presenter

}
