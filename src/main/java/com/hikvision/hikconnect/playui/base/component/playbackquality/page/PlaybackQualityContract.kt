/*
 * Declares the view and presenter contracts for the playback quality page; the view is told
 * through onQualityRefresh when quality options change.
 */
package com.hikvision.hikconnect.playui.base.component.playbackquality.page

import com.hikvision.hikconnect.sdk.app.BaseContract

interface PlaybackQualityContract {
    /**
     *  视图接口.
     */
    interface View : BaseContract.View {
        fun onQualityRefresh()
    }

    /**
     *  Presenter接口.
     */
    interface Presenter : BaseContract.Presenter {
    }
}
