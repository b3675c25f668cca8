/*
 * Provides the floating-window variant of the playback limit component. Outside preview mode it
 * supplies a FloatingLimitController, and it never contributes a play view of its own.
 */
package com.hikvision.hikconnect.liveplay.floating.component.limit

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.limit.LimitComponent
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.floating.component.limit.controller.FloatingLimitController

/**
 * description 悬浮窗播放限制组件
 */
class FloatingLimitComponent(mFragment: Fragment) : LimitComponent(mFragment) {

    override fun createController(livePlayController: ILivePlayController, previewMode: Boolean): ComponentController? {
        // In preview mode the component gets no controller; otherwise the floating controller
        // wraps the given live-play controller.
        return if (previewMode) null else FloatingLimitController(livePlayController)
    }

    override fun createPlayView(livePlayView: LivePlayView): ComponentPlayView? {
        // No play view is created, so this component adds nothing to the LivePlayView.
        return null
    }

}
