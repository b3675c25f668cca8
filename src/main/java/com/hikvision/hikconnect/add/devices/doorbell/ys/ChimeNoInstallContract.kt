/*
 * Declares the chime save screen's callbacks: success with the saved duration, or failure.
 */
package com.hikvision.hikconnect.add.devices.doorbell.ys

import com.hikvision.hikconnect.sdk.app.BaseContract

interface ChimeNoInstallContract {

    interface View : BaseContract.View {
        fun onChimeSetSuccess(chimeDuration: Int)

        fun onOperationFailed()
    }

    interface Presenter : BaseContract.Presenter {
    }
}
