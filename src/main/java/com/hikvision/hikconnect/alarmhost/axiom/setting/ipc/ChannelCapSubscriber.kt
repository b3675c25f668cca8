/*
 * Receives a capability result wrapped in an Optional and stores it both on the presenter and in
 * the shared capability cache under the presenter's device serial; an absent value passes null to
 * both.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.ipc

import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelListCap

class ChannelCapSubscriber(private val presenter: ChannelSettingPresenter) : AxiomSubscriber<Any>() {

    override fun onNext(o: Any) {
        val wrapper = o as Optional<InputProxyChannelListCap>
        presenter.channelListCap = wrapper.orNull()
        CapabilityManager.getInstance().setInputProxyChannelCap(presenter.deviceSerial, wrapper.orNull())
    }

}
