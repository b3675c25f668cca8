package com.hikvision.hikconnect.alarmhost.axiom.setting.network.push

import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedListResp

class MessagePhoneListContract {

    /**
     * Implemented by the phone list screen; showPhoneList takes a nullable response and
     * showLoadFailed resets the screen to the reload state.
     */
    interface View : BaseAxiomContract.View {
        fun showPhoneList(
                messageSendPhoneAdvancedListResp: MessageSendPhoneAdvancedListResp?)
        fun showLoadFailed()
    }

    interface Presenter : BaseAxiomContract.Presenter {
    }

}
