/*
 * Defines the repair view's callbacks: a countdown text, a returned device result, a completion
 * signal and a failure signal. The presenter adds nothing to the base contract.
 */
package com.hikvision.hikconnect.add.search.illegalcode

import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.pre.model.device.add.SearchDeviceInfo

interface DeviceRepairContract {
    interface Presenter : BaseContract.Presenter {

    }

    interface View : BaseContract.View {

        fun onRepairComplete()

        fun showRepairResult(it: SearchDeviceInfo)

        fun showCountTime(time: String)
        fun onRepairFailed()
    }
}
