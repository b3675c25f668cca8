/*
 * Pairs a presenter with a view for the verification-code step; the view receives closing,
 * countdown, contact-hint and screen-state callbacks.
 */
package com.hikvision.hikconnect.devicesetting.transfer

import com.hikvision.hikconnect.sdk.app.BaseContract

interface DevTransferVerifyCodeContract {

    interface Presenter : BaseContract.Presenter {

    }

    interface View : BaseContract.View {
        fun finishActivity(finish: Boolean)
        fun showCountdown(seconds: Long)
        fun showContactTips(contact: String)
        fun showViewState(state: Int)

        companion object
    }
}
