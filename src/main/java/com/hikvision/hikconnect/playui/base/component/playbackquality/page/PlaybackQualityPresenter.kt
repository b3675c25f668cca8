package com.hikvision.hikconnect.playui.base.component.playbackquality.page

import com.hikvision.hikconnect.sdk.app.BasePresenter

/**
 * 回放清晰度弹窗显示的 presenter
 */
class PlaybackQualityPresenter constructor(internal val view: PlaybackQualityContract.View)
    : BasePresenter(view), PlaybackQualityContract.Presenter
