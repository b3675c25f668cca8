/*
 * Holds the device serial and the channel-list capability for channel settings;
 * ChannelCapSubscriber writes the capability here and reads the serial as its cache key.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.ipc

import com.hikvision.hikconnect.alarmhost.axiom.main.BaseAxiomPresenter
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelListCap

class ChannelSettingPresenter protected constructor(view: ChannelSettingContract.View) : BaseAxiomPresenter(view), ChannelSettingContract.Presenter {

    internal var deviceSerial: String? = null
    internal var channelListCap: InputProxyChannelListCap? = null
}
