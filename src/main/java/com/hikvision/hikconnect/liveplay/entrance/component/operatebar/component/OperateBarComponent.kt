/*
 * Registers the entrance operate bar as an always-available component that pairs an
 * OperateBarController with an OperateBarView and reacts to rotation into landscape. On that
 * rotation it shows the fragment's operate bar again and, when the controller's isSoundOn is true,
 * restarts the controller's five-second timer so the bar hides itself after the delay. Other
 * orientation changes, or a missing controller, leave everything untouched.
 */
package com.hikvision.hikconnect.liveplay.entrance.component.operatebar.component

import android.content.res.Configuration
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.entrance.component.operatebar.controller.OperateBarController
import com.hikvision.hikconnect.liveplay.entrance.component.operatebar.page.OperateBarView
import com.hikvision.hikconnect.liveplay.entrance.page.EntranceLivePlayFragment
import com.hikvision.hikconnect.liveplay.ring.component.IConfigChangeListener

/**
 * The constructor takes an EntranceLivePlayFragment specifically, which
 * OperateBarController.getFragment relies on when it casts the component's fragment back.
 */
class OperateBarComponent(fragment: EntranceLivePlayFragment) :
        Component(fragment), IConfigChangeListener {

    override fun getComponentKey() = ComponentKey.ENTRANCE_OPERATE_BAR
    override fun isAvailable() = true
    override fun getDisplayType() = DisplayType.UNITY

    override fun createController(controller: ILivePlayController, isDeviceSupport: Boolean): ComponentController? {
        return OperateBarController(controller)
    }

    override fun createPlayView(view: LivePlayView): ComponentPlayView? {
        return OperateBarView(view)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && controller != null) {
            with(controller as OperateBarController?) {
                if (this != null) {
                    if (this.isSoundOn) {
                        handler.removeMessages(messageWhat)
                        // Removing first leaves a single pending message, so the 5000 ms countdown
                        // starts from this rotation rather than from an earlier trigger.
                        handler.sendEmptyMessageDelayed(messageWhat, 5 * 1000.toLong())
                    }

                    this.getFragment()?.showOperateBar()
                }


            }
        }
    }
}
