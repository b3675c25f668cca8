/*
 * Defines the presenter and view roles for the custom audio configuration list, extending the
 * shared list contract with one view callback.
 */
package com.hikvision.hikconnect.audioprocess.config

import com.hikvision.hikconnect.audioprocess.config.widget.CustomAudioConfigResultModel
import com.hikvision.hikconnect.sdk.app.listfragment.BaseListContract

interface CustomAudioConfigContract : BaseListContract {
    interface Presenter : BaseListContract.Presenter
    interface View : BaseListContract.View {
        fun showAudioConfigs(configs: ArrayList<CustomAudioConfigResultModel>)
    }
}
