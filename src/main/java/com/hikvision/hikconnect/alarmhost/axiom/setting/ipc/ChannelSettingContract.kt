/*
 * Declares empty View and Presenter interfaces that only inherit the base Axiom contract.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.ipc

import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract

class ChannelSettingContract {
    interface View: BaseAxiomContract.View {

    }
    interface Presenter: BaseAxiomContract.Presenter{

    }
}
