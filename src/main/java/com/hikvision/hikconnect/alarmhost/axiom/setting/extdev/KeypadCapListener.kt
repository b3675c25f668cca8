package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.axiom2.http.bean.KeypadCapResp

class KeypadCapListener(private val presenter: KeypadSettingPresenter,  view: BaseAxiomContract.View) : AxiomAsyncListener<KeypadCapResp?, BaseException>(view, true) {
    override fun onSuccess(keypadCapResp: KeypadCapResp?) {
        CapabilityManager.getInstance().setKeypadCap(presenter.deviceId, keypadCapResp?.keypadCap)
        presenter.updateKeypadCap(keypadCapResp?.keypadCap)
    }

    override fun onFinished() {
        presenter.onRequestFinished()
    }
}
