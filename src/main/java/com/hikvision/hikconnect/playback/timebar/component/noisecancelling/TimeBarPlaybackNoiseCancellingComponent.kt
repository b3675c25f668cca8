/*
 * Supplies the time-bar playback screen with a noise-cancelling component. It inherits the shared
 * behaviour of NoiseCancellingComponent and exposes one operation button, which is built with this
 * component as its page component.
 */
package com.hikvision.hikconnect.playback.timebar.component.noisecancelling

import android.view.View
import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackMainComponent
import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackOperationButton
import com.hikvision.hikconnect.playui.base.component.noisecancelling.NoiseCancellingComponent
import com.hikvision.hikconnect.playui.base.page.PlayFragment

/**
 * 时间轴回放智能降噪组件
 */
class TimeBarPlaybackNoiseCancellingComponent(
    playFragment: PlayFragment
) : NoiseCancellingComponent(playFragment), ITimeBarPlaybackMainComponent {

    /**
     * Created once with the component, so every getOperationButton call returns the same button
     * instance.
     */
    private val noiseCancellingOperationButton = TimeBarPlaybackNoiseCancellingOperationButton(this)

    override fun getOperationButton(): ITimeBarPlaybackOperationButton<out View>? = noiseCancellingOperationButton

}
