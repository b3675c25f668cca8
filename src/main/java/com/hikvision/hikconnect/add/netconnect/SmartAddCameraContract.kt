/*
 * Declares the presenter and view pair for adding a camera. The presenter adds nothing to
 * BaseContract.Presenter. The view exposes callbacks for loading state, errors, device and search
 * results, and the outcome of the add.
 */
package com.hikvision.hikconnect.add.netconnect

import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.add.SearchDeviceInfo
import com.hikvision.ys.pub.sadp.SadpDeviceInfo

/**
 * 智能添加相机的合同类
 */
interface SmartAddCameraContract {
    interface Presenter : BaseContract.Presenter {

    }

    interface View : BaseContract.View {

        fun showLoading()
        fun showErrorCode(errorCode: Int)
        fun showErrorMessage(errorCode: Int, errorMsg: String)
        fun showDeviceInfo(deviceInfo: DeviceInfoExt)
        fun showSearchResult(deviceInfo: SearchDeviceInfo)
        fun showSadpDevice(deviceInfo: SadpDeviceInfo)

        fun hideLoading()
        /**
         * The argument is nullable, so implementations must also handle a call with no selected
         * device.
         */
        fun onDeviceSelected(deviceInfo: SearchDeviceInfo?)
        fun onAddSuccess()
        fun onAddFailed()
    }

}
