package com.hikvision.hikconnect.alarmhost.axiom.setting.ipc

import com.hikvision.hikconnect.alarmhost.axiom.model.ChannelInfo
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract

class ChannelListContract {
    /**
     * Filled by ChannelListPresenter: showChannels after a successful load, showLoadFailed after
     * an error.
     */
    interface View: BaseAxiomContract.View {
        fun showChannels(channelInfos: MutableList<ChannelInfo>)

        fun showLoadFailed()
    }

    interface Presenter: BaseAxiomContract.Presenter {

    }
}
