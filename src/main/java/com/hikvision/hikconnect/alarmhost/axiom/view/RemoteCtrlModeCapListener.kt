/*
 * Splits a remote-control mode capability response into wireless-receiver entries and keypad
 * entries. These come from its wirelessRecvAddress and keypadAddress option lists. Receivers go
 * straight into presenter.wirelessRecvList and keypads into keyPadList. onFinished appends the
 * keypads after the receivers, so the view lists receivers first.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import com.hikvision.hikconnect.alarmhost.axiom.model.WirelessRecvInfo
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlModeCapResp
import com.hikvision.hikconnect.sdk.exception.BaseException

class RemoteCtrlModeCapListener(private val presenter: WirelessRecvListPresenter, view : BaseAxiomContract.View)
    : AxiomAsyncListener<RemoteCtrlModeCapResp?, BaseException>(view, true) {
    override fun onSuccess(t: RemoteCtrlModeCapResp?) {
        val wireLessList = t?.RemoteCtrlModeCap?.wirelessRecvAddress?.opt?.map {
            WirelessRecvInfo().apply {
                this.type = WirelessRecvInfo.TYPE_WIRELESS_RECV
                this.address = it
            }
        }
        val keypadList = t?.RemoteCtrlModeCap?.keypadAddress?.opt?.map {
            WirelessRecvInfo().apply {
                this.type = WirelessRecvInfo.TYPE_KEY_PAD
                this.address = it
            }
        }?.toMutableList()
        // An absent or empty list adds nothing. For example, opts [1, 2] and [5] end up shown as
        // receiver 1, receiver 2, keypad 5.
        if(wireLessList != null && wireLessList.isNotEmpty()) {
            presenter.wirelessRecvList.addAll(wireLessList)
        }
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
