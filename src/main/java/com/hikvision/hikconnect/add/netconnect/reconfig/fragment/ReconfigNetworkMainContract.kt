/*
 * Contract for the main reconfiguration page: the presenter adds nothing, and the view must show
 * and hide progress, display a device given as SadpDeviceInfo, and show a message string.
 */
package com.hikvision.hikconnect.add.netconnect.reconfig.fragment

import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.ys.pub.sadp.SadpDeviceInfo

interface ReconfigNetworkMainContract {

    interface Presenter : BaseContract.Presenter {

    }

    interface View : BaseContract.View {

        fun showProgress()

        fun hideProgress()

        fun showDeviceInfo(deviceInfo: SadpDeviceInfo)

        fun showMessage(message: String)
    }
}
