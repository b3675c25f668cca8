/*
 * Pairs the add screen with its presenter: the presenter starts, cancels and names an add, while
 * the view shows results, errors, timeouts and the final close.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import com.hikvision.hikconnect.alarmhost.axiom.model.WirelessRecvInfo
import com.hikvision.hikconnect.axiom2.http.bean.CardInfo
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlInfo

class AddCardKeyfobContract {
    interface View : BaseAxiomContract.View {
        fun showRemoteCtrlInfo(info: RemoteCtrlInfo)
        fun showCardInfo(info: CardInfo, showNext: Boolean)
        fun clearStatus()
        fun showError(errorCode: Int)
        fun closeDialog()
    }
    interface Presenter: BaseAxiomContract.Presenter {
        fun startAdd(info: WirelessRecvInfo?)
        fun cancelAdd()
        fun saveCardName(name: String)
        /**
         * The activity calls this only on the card presenter.
         */
        fun setCardType(type: String?)
    }
}
