/*
 * Supplies the time-bar playback screen with a play/pause component. It extends
 * PlayButtonComponent and returns its single operation button, created with this component, from
 * getOperationButton.
 */
package com.hikvision.hikconnect.playback.timebar.component.playbutton

import android.view.View
import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackMainComponent
import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackOperationButton
import com.hikvision.hikconnect.playui.base.component.playbutton.PlayButtonComponent
import com.hikvision.hikconnect.playui.base.page.PlayFragment

class TimeBarPlaybackPlayButtonComponent(
    playFragment: PlayFragment
) : PlayButtonComponent(playFragment), ITimeBarPlaybackMainComponent {

    /**
     * Created once, so getOperationButton always returns the same button.
     */
    private val playButtonOperationButton = TimeBarPlaybackPlayButtonOperationButton(this)

    override fun getOperationButton(): ITimeBarPlaybackOperationButton<out View>? = playButtonOperationButton

}
