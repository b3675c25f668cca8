/*
 * Ties the manual IP view, notified on success, to a base-only presenter.
 */
package com.hikvision.hikconnect.add.netconnect.dhcpconfig

import com.hikvision.hikconnect.sdk.app.BaseContract

interface ManualSetIpContract {

    interface View : BaseContract.View {
        fun onSetIpSuccess()
    }

    interface Presenter : BaseContract.Presenter
}
