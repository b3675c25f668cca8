/*
 * Capture component for time-bar playback, built on CaptureComponent. It creates a
 * TimeBarPlaybackCaptureController around the given play controller, uses the same
 * TimeBarPlaybackCaptureFragment page class in both orientations, and hides control bars after 3
 * in either orientation. It also exposes one capture operation button. That button is created
 * while this component is constructed, so it hooks into the component's controller changes from
 * the start.
 */
package com.hikvision.hikconnect.playback.timebar.component.capture

import android.view.View
import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackMainComponent
import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackOperationButton
import com.hikvision.hikconnect.playback.timebar.component.capture.controller.TimeBarPlaybackCaptureController
import com.hikvision.hikconnect.playback.timebar.component.capture.page.TimeBarPlaybackCaptureFragment
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.playui.base.component.capture.CaptureComponent
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment

/**
 * 抓拍组件
 */
class TimeBarPlaybackCaptureComponent(fragment: PlayFragment) : CaptureComponent(fragment),
    ITimeBarPlaybackMainComponent {

    /**
     * 竖屏控制条自动隐藏的延迟时间
     */
    override val portraitTimeout: Int
        get() = 3

    /**
     * 横屏控制条自动隐藏的延迟时间
     */
    override val landscapeTimeout: Int
        get() = 3

    /**
     * Built with this component during construction, and the same instance is returned by every
     * getOperationButton call.
     */
    private val operationButton = TimeBarPlaybackCaptureOperationButton(this)

    /**
     * isPortrait is ignored, so both orientations get the same controller type.
     */
    final override fun createController(controller: IPlayController, isPortrait: Boolean): ComponentController? {
        return TimeBarPlaybackCaptureController(controller)
    }

    final override fun createPortraitPage(): IComponentPage? {
        return TimeBarPlaybackCaptureFragment()
    }

    /**
     * A new instance of the same fragment class used for portrait.
     */
    final override fun createLandscapePage(): IComponentPage? {
        return TimeBarPlaybackCaptureFragment()
    }

    final override fun getOperationButton(): ITimeBarPlaybackOperationButton<out View>? {
        return operationButton
    }
}
