/*
 * Window-mode switch for time-bar playback that only adds an operation button to the main bar: its
 * controller and both play view factories return null, so it draws nothing in the play window. Its
 * key is WINDOW_MODE and its display type UNITY. isSelectable and needsRelayout read two private
 * flags that start false and that nothing in this class sets, so both answer false. The button is
 * built with this component, through which it reaches the fragment holding the window mode.
 */
package com.hikvision.hikconnect.playback.timebar.component.windowmode

import android.view.View
import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackMainComponent
import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackOperationButton
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

/**
 * 时间条回放窗口模式切换组件
 **/
class TimeBarPlaybackWindowModeComponent(fragment: PlayFragment) :
        Component(fragment), ITimeBarPlaybackMainComponent {

    private val operationButton = TimeBarPlaybackWindowModeOperationButton(this)

    override fun getOperationButton(): ITimeBarPlaybackOperationButton<out View>? = operationButton
    override fun getKey(): ComponentKey = 
         ComponentKey.WINDOW_MODE
    override fun getDisplayType(): DisplayType = DisplayType.UNITY

    /**
     * Null for any controller and either value of shouldCreate.
     */
    override fun createController(controller: IPlayController, shouldCreate: Boolean): ComponentController? {
        return null
    }

    override fun createPlayView(playView: PlayView): ComponentPlayView? {
        return null
    }

    override fun createLandscapePlayView(playView: PlayView): ComponentPlayView? {
        return null
    }

    override fun isSelectable() = playingFlag
    override fun needsRelayout() = pausedFlag
    /**
     * Starts false and is never set here, so isSelectable is false.
     */
    private var playingFlag: Boolean = false
    /**
     * Starts false and is never set here, so needsRelayout is false.
     */
    private var pausedFlag: Boolean = false
}
