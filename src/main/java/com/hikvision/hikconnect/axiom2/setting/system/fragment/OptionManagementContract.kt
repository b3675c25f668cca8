/*
 * Declares the view and presenter contract for an option management screen. The view shows
 * external device, management and device time data, and hides options or sets their values by an
 * Int option identifier. The presenter loads the device time capability for a given type.
 */
package com.hikvision.hikconnect.axiom2.setting.system.fragment

import android.content.Intent

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.DeviceTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.ExDeviceCommonCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ExDeviceCommonResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemManageCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemManageInfo

class OptionManagementContract {
    interface View : BaseContract.View {

        fun showExDeviceInfo(cap: ExDeviceCommonCapResp.ExDeviceCap?, exDev: ExDeviceCommonResp.ExDevice?)

        fun showErrorMessage(errorCode: Int)

        fun startOptionActivity(activity: Intent, requestCode: Int)

        fun showManageInfo(cap: SystemManageCapResp.ManageCap?, manage: SystemManageInfo.Manage?)

        fun showDeviceTime(deviceTimeInfo: DeviceTimeInfo)

        fun hideOption(option: Int)

        /**
         * The value is nullable, so implementations must handle null.
         */
        fun showOptionValue(option: Int, value: Int?)
    }

    interface Presenter : BaseContract.Presenter {
        fun loadDeviceTimeCap(type: Int)
    }
}
