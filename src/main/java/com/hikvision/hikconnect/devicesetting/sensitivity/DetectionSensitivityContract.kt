/*
 * Lets the presenter hand the screen either a loaded sensitivity string or a load failure.
 */
package com.hikvision.hikconnect.devicesetting.sensitivity

import com.hikvision.hikconnect.sdk.app.BaseContract

interface DetectionSensitivityContract {
    interface View : BaseContract.View {
        fun showSensitivity(sensitivity: String)
        fun showRetry()
    }

    interface Presenter : BaseContract.Presenter
}
