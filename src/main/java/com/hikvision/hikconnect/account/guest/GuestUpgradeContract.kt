package com.hikvision.hikconnect.account.guest

import com.hikvision.hikconnect.sdk.app.BaseContract

/**
 * A contract that defines the interactions between the views and presenter.
 */
interface GuestUpgradeContract {
    /**
     * Error callbacks receive the errorCode taken from the YSNetSDKException that failed the
     * request.
     */
    interface View : BaseContract.View {
        fun onCheckCodeSuccess()
        fun onCheckCodeError(errorCode: Int)

        fun onFormalizeSuccess()
        fun onFormalizeError(errorCode: Int)

    }

    interface Presenter : BaseContract.Presenter {

    }
}
