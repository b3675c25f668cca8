/*
 * Declares the callbacks a download view receives when a download starts, progresses and finishes.
 */
package com.hikvision.hikconnect.playback.download

import com.hikvision.hikconnect.sdk.app.BaseContract

/**
 * 录像下载接口
 *
 */
interface DownloadContract {

    interface View : BaseContract.View {

        fun onDownloadStarted()

        fun onProgressChanged(progress: Int)

        fun onDownloadFinished()
    }

    interface Presenter : BaseContract.Presenter {

    }
}
