/*
 * Defines how the search presenter reports to its view: a matching device found, the search timing
 * out, or the search failing to start.
 */
package com.hikvision.hikconnect.devicesetting.safemode

import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.device.SADPDevice

/**
 *@ClassName:ResetPasswordCheckContract
 */
interface ResetPasswordCheckContract {
    interface View : BaseContract.View{
        fun onDeviceFound(device:SADPDevice)

        fun onSearchTimeout()
        fun onSearchFailed()
    }

    interface Presenter : BaseContract.Presenter {

    }
}
