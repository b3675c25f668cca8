/*
 * Supplies the time-bar playback screen with a quality component. It extends
 * PlaybackQualityComponent and hands out a single TimeBarPlaybackQualityOperationButton, which is
 * created with this component as its page component.
 */
package com.hikvision.hikconnect.playback.timebar.component.playbackquality

import android.view.View
import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackMainComponent
import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackOperationButton
import com.hikvision.hikconnect.playui.base.component.playbackquality.PlaybackQualityComponent
import com.hikvision.hikconnect.playui.base.page.PlayFragment

/**
 * 时间轴回放清晰度按钮组件
 */
class TimeBarPlaybackQualityComponent(
    playFragment: PlayFragment
) : PlaybackQualityComponent(playFragment), ITimeBarPlaybackMainComponent {

    /**
     * Built once per component and returned unchanged by getOperationButton.
     */
    private val qualityOperationButton = TimeBarPlaybackQualityOperationButton(this)

    override fun getOperationButton(): ITimeBarPlaybackOperationButton<out View>? = qualityOperationButton
}
