/*
 * Declares the transfer-execution screen's view, which shows messages and success, failure or
 * in-progress states; the presenter adds nothing to BaseContract.
 */
package com.hikvision.hikconnect.devicesetting.transfer

import com.hikvision.hikconnect.sdk.app.BaseContract

internal interface TransferExcuteContract {

    interface View : BaseContract.View {
        fun showMessage(message: String)

        fun showTransferSuccess()
        fun showTransferFailure()
        fun showTransferring()
    }

    interface Presenter : BaseContract.Presenter {

    }
}
