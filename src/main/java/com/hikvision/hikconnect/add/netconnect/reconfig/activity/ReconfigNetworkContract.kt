/*
 * Declares empty Presenter and View contracts for the reconfiguration activity on top of the
 * shared base contracts.
 */
package com.hikvision.hikconnect.add.netconnect.reconfig.activity

import com.hikvision.hikconnect.sdk.app.BaseContract

interface ReconfigNetworkContract {

    interface Presenter : BaseContract.Presenter {

    }

    interface View : BaseContract.View {

    }
}
