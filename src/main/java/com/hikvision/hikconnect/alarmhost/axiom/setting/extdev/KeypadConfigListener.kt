/*
 * Finds, in the list of all keypads, the entry whose keypad id equals the id of the presenter's
 * extDeviceInfo, and passes it or null to the presenter. onFinished then tells the presenter the
 * request has ended.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.axiom2.http.bean.AllKeypadResp
import com.hikvision.hikconnect.axiom2.http.bean.KeypadInfo

class KeypadConfigListener(private val presenter: KeypadSettingPresenter, view: BaseAxiomContract.View) : AxiomAsyncListener<AllKeypadResp?, BaseException>(view, true) {
    override fun onSuccess(allKeypadResp: AllKeypadResp?) {
        var keypadList: MutableList<KeypadInfo>? = allKeypadResp?.list

        // Stays null for a null response, a null or empty list, or no matching id.
        var keypadInfo: KeypadInfo? = null
        if (null != keypadList) {
            for (keypadInfoTemp in keypadList) {
                // extDeviceInfo must be set before this runs, or !! throws. The check is only
                // reached when the list has at least one entry, and the first match ends the loop.
                if (presenter.extDeviceInfo!!.id == keypadInfoTemp.keypad?.id) {
                    keypadInfo = keypadInfoTemp
                    break
                }
            }
        }

        presenter.updateKeypadInfo(keypadInfo)
    }

    override fun onFinished() {
        presenter.onRequestFinished()
    }
}
