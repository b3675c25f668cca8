/*
 * Pairs the chime type screen with its presenter: the view receives either the loaded chime info
 * or a load-failure signal.
 */
package com.hikvision.hikconnect.add.devices.doorbell.ys

import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.pre.http.bean.device.doorbell.ChimeInfo

interface ChimeTypeSelectContract {
    interface View : BaseContract.View {
        fun showChimeInfo(chimeInfo:ChimeInfo)

        fun showLoadFailed()
    }
    interface Presenter : BaseContract.Presenter{
    }
}
