package com.hikvision.hikconnect.audioprocess.config.channel

import com.hikvision.hikconnect.sdk.app.listfragment.BaseListContract

/**
 * Contract for the channel list screen; it adds nothing beyond the base list contract.
 */
interface CustomAudioChannelContract : BaseListContract {
    interface View : BaseListContract.View

    interface Presenter : BaseListContract.Presenter {
        /** Loads the device's channels with their audio type and custom audio status. */
        fun loadChannels(deviceSerial: String)
    }

}
