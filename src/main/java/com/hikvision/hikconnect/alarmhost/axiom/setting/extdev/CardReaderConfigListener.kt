/*
 * Finds, in the list of all card readers, the entry whose cardReader id equals the id of the
 * presenter's extDeviceInfo, and passes that entry or null to the presenter. onFinished then
 * reports the end of the request.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.axiom2.http.bean.AllCardReaderResp
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderInfo

class CardReaderConfigListener(private val presenter: KeypadSettingPresenter, view: BaseAxiomContract.View) : AxiomAsyncListener<AllCardReaderResp?, BaseException>(view, true) {
    override fun onSuccess(allCardReaderResp: AllCardReaderResp?) {
        val cardReaderList = allCardReaderResp?.list

        // Stays null when the response or its list is null, the list is empty, or no id matches,
        // so the presenter then gets null.
        var cardReaderInfo: CardReaderInfo? = null
        if (null != cardReaderList) {
            for (cardReaderInfoTemp in cardReaderList) {
                // Both sides use safe calls, so a null extDeviceInfo matches an entry whose
                // cardReader or id is null, because null == null is true in Kotlin. The first
                // match ends the loop, so with duplicate ids the earliest entry wins.
                if (cardReaderInfoTemp.cardReader?.id == presenter.extDeviceInfo?.id) {
                    cardReaderInfo = cardReaderInfoTemp
                    break
                }
            }
        }

        presenter.updateCardReaderInfo(cardReaderInfo)
    }

    override fun onFinished() {
        presenter.onRequestFinished()
    }
}
