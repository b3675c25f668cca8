package com.hikvision.hikconnect.playui.base.component.playbackquality.page

import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import com.hikvision.hikconnect.sdk.app.BasePresenter
import io.reactivex.Observable

/**
 * 回放清晰度弹窗显示的 presenter
 */
class PlaybackQualityPresenter constructor(internal val view: PlaybackQualityContract.View)
    : BasePresenter(view), PlaybackQualityContract.Presenter {

    /**
     * Checks off the main thread whether the channel's playback can be transcoded; the view is
     * told to show the custom options, or a "not supported" toast.
     */
    fun getStreamConfig(info: PlayDeviceCameraInfo) {
        view.showWaitingDialog()
        subscribeOnMainThread(
            Observable.create(StreamConfigSubscriber<Any>(info)).map { it as Any },
            StreamConfigObserver(this)
        )
    }
}
