/*
 * Speed component for time-bar playback that keeps SpeedComponent's behaviour and adds one speed
 * operation button, built once with this component and returned on every getOperationButton call.
 */
package com.hikvision.hikconnect.playback.timebar.component.speed

import android.view.View
import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackMainComponent
import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackOperationButton
import com.hikvision.hikconnect.playui.base.component.speed.SpeedComponent
import com.hikvision.hikconnect.playui.base.page.PlayFragment

/**
 * 倍速组件
 **/
class TimeBarPlaybackSpeedComponent(fragment: PlayFragment) : SpeedComponent(fragment),
    ITimeBarPlaybackMainComponent {

    private val operationButton = TimeBarPlaybackSpeedOperationButton(this)

    override fun getOperationButton(): ITimeBarPlaybackOperationButton<out View>? = operationButton
}
