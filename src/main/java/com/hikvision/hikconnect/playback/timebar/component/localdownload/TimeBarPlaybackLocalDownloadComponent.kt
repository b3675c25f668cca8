/*
 * This component links the base local download component to the time-bar playback bar. It does so
 * by exposing a download button that reads this component's current controller.
 */
package com.hikvision.hikconnect.playback.timebar.component.localdownload

import android.view.View
import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackMainComponent
import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackOperationButton
import com.hikvision.hikconnect.playui.base.component.localdownload.LocalDownloadComponent
import com.hikvision.hikconnect.playui.base.page.PlayFragment

class TimeBarPlaybackLocalDownloadComponent
constructor(fragment: PlayFragment) : LocalDownloadComponent(fragment), ITimeBarPlaybackMainComponent {

    // The button is created once with this component, and getOperationButton returns the same
    // instance each time.
    private val operationButton = LocalDownloadOperationButton(this)

    override fun getOperationButton(): ITimeBarPlaybackOperationButton<out View>? {
        return operationButton
    }
}
