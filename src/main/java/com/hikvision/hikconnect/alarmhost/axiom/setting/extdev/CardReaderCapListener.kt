/*
 * Receives the card reader capability response and passes its cardReaderCap to the presenter and
 * to the shared CapabilityManager under the presenter's device id. When the request ends,
 * onFinished tells the presenter through onRequestFinished.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderCapResp

class CardReaderCapListener(private val presenter: KeypadSettingPresenter, view: BaseAxiomContract.View) : AxiomAsyncListener<CardReaderCapResp?, BaseException>(view, true) {
    override fun onSuccess(cardReaderCapResp: CardReaderCapResp?) {
        // A null response is passed on, so the presenter and the capability cache both receive a
        // null capability.
        presenter.updateCardReaderCap(cardReaderCapResp?.cardReaderCap)
        // The cache is written after the presenter has been updated, using presenter.deviceId as
        // the key.
        CapabilityManager.getInstance().setCardReaderCap(presenter.deviceId, cardReaderCapResp?.cardReaderCap)
    }

    /**
     * Kept apart from onSuccess, so the presenter is told the request is over through its own
     * hook.
     */
    override fun onFinished() {
        presenter.onRequestFinished()
    }
}
