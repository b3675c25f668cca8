/*
 * Pairs the unbind presenter with a view that is told of a search timeout, a matching device, or a
 * search that failed to start.
 */
package com.hikvision.hikconnect.add.unbind.activity

import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.device.SADPDevice

interface DeviceUnbindContract {
    interface Presenter : BaseContract.Presenter
    interface View : BaseContract.View {
        fun showSearchFailed()
        fun showDevice(device: SADPDevice)
        fun showWifiError()
    }
}
