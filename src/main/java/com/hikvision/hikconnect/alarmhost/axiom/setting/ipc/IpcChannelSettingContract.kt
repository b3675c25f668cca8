/*
 * Declares empty View and Presenter interfaces for IPC channel settings, extending the base Axiom
 * contract.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.ipc

import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract

class IpcChannelSettingContract {
    interface View : BaseAxiomContract.View {

    }

    interface Presenter : BaseAxiomContract.Presenter  {

    }
}
