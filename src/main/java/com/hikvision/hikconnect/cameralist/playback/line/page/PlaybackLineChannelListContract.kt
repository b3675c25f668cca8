/*
 * Playback channel list contracts, which add nothing to the base channel list contracts.
 */
package com.hikvision.hikconnect.cameralist.playback.line.page

import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListContract

/**
 * 回放行列-通道列表页
 */
class PlaybackLineChannelListContract {

    interface Presenter : BaseChannelListContract.Presenter

    interface View : BaseChannelListContract.View

}
