/*
 * Turns a card-mode capability response into keypad entries and shows them after the request ends.
 * onSuccess only fills presenter.keyPadList. onFinished appends keyPadList to wirelessRecvList and
 * passes the combined list to the view.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import com.hikvision.hikconnect.alarmhost.axiom.model.WirelessRecvInfo
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CardModeCapResp

class CardCtrlCapListener(private val presenter: WirelessRecvListPresenter, view : BaseAxiomContract.View)
    : AxiomAsyncListener<CardModeCapResp?, BaseException>(view, true) {
    override fun onSuccess(t: CardModeCapResp?) {
        val keypadList = t?.cardMode?.keypadAddress?.opt?.map {
            WirelessRecvInfo().apply {
                this.type = WirelessRecvInfo.TYPE_KEY_PAD
                this.address = it
            }
        }?.toMutableList()
        // If the keypad option list is absent or empty, keyPadList is left unchanged.
        if(keypadList != null && keypadList.isNotEmpty()) {
            presenter.keyPadList.addAll(keypadList)
        }
    }

    override fun onFinished() {
        presenter.view.dismissWaitingDialog()
        presenter.wirelessRecvList.addAll(presenter.keyPadList)
        presenter.view.showRecvList(presenter.wirelessRecvList)
    }
}
