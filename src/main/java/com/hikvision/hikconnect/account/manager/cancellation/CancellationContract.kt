/*
 * Pairs the cancellation screen's view calls for dialog, error display and navigation with a
 * presenter that adds nothing to BaseContract.Presenter.
 */
package com.hikvision.hikconnect.account.manager.cancellation

import com.hikvision.hikconnect.sdk.app.BaseContract

interface CancellationContract {
    interface View : BaseContract.View {
        fun showConfirmDialog()
        fun showCheckError(errorCode: Int)
        fun navigateToVerification()
        fun showVerCodeError(errorCode: Int)
    }

    interface Presenter : BaseContract.Presenter
}
