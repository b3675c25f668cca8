/*
 * Declares the screen contract for system option management. The presenter adds nothing to the
 * base Axiom presenter. The view receives management capability with current values and the device
 * time, shows tips and messages by resource id, updates single options, and starts activities that
 * return a result.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.systemoption

import android.content.Intent
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.DeviceTimeInfo
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageCapResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageInfo

class OptionManagementContract {
    interface Presenter : BaseAxiomContract.Presenter
    interface View : BaseAxiomContract.View {

        fun showManageInfo(systemManageCap: SystemManageCapResp.ManageCap?, systemManage: SystemManageInfo.Manage?)

        fun showTipResId(resId: Int)

        fun navigateForResult(intent: Intent, requestCode: Int)

        fun updateOption(resId: Int, int: Int?)

        fun showDeviceTime(deviceTimeInfo: DeviceTimeInfo)

        fun showMessageResId(resId:Int)
    }
}
