/*
 * Ties the channel list screen to its presenter; the view receives either the joined channel list
 * or an error.
 */
package com.hikvision.hikconnect.axiom2.setting.ipc

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.setting.ipc.model.ChannelInfo

class ChannelListContract {

    interface Presenter : BaseContract.Presenter {
    }

    interface View : BaseContract.View {
        fun showChannels(channels: List<ChannelInfo>)
        fun showError()
    }
}
