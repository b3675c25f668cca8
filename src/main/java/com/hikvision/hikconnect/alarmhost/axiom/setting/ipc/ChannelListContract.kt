package com.hikvision.hikconnect.alarmhost.axiom.setting.ipc

import com.hikvision.hikconnect.alarmhost.axiom.model.ChannelInfo
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract

class ChannelListContract {
    /**
     * Filled by ChannelListPresenter: showChannels after a successful load, clearStatus after an
     * error.
     */
    interface View: BaseAxiomContract.View {
        fun showChannels(channelInfos: MutableList<ChannelInfo>)

        fun clearStatus()
    }

    interface Presenter: BaseAxiomContract.Presenter {

    }
}
