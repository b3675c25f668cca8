/*
 * Keeps only extension modules whose type text equals the name of the wirelessRecv constant. It
 * maps each one to a wireless-receiver entry and appends it to the presenter's wirelessRecvList.
 * The presenter is lateinit and must be set before any callback runs. No view is passed to the
 * base listener.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.text.TextUtils
import com.hikvision.hikconnect.alarmhost.axiom.model.WirelessRecvInfo
import com.hikvision.hikconnect.axiom2.http.bean.ExtentionConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.ExtentionType

class ExtensionModuleListener protected constructor(): AxiomAsyncListener<ExtentionConfigResp?, Throwable>(null) {

    lateinit var presenter : WirelessRecvListPresenter

    override fun onSuccess(t: ExtentionConfigResp?) {
        val list = t?.List?.filter { isapiItem -> TextUtils.equals(isapiItem.ExtensionModule?.type, ExtentionType.wirelessRecv.name) }?.map {
            WirelessRecvInfo().apply {
                // If a matched module has a null ExtensionModule or address, this throws a
                // NullPointerException.
                this.address = it.ExtensionModule!!.address!!
                this.type = WirelessRecvInfo.TYPE_WIRELESS_RECV
            }
        }
        if(list != null) {
            presenter.wirelessRecvList.addAll(list)
        }
    }

    /**
     * The receivers added in onSuccess are followed by the keypads, and then shown.
     */
    override fun onFinished() {
        presenter.view.dismissWaitingDialog()
        presenter.wirelessRecvList.addAll(presenter.keyPadList)
        presenter.view.showRecvList(presenter.wirelessRecvList)
    }
}
