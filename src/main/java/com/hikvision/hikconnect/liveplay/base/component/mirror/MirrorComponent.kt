/*
 * Declares the mirror component for live play, keyed as ComponentKey.MIRROR with the MULTIPLE
 * display type. The host calls its factory methods to get a MirrorController, which carries the
 * actual events, and gets no play view back.
 */
package com.hikvision.hikconnect.liveplay.base.component.mirror

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.mirror.controller.MirrorController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey

/**
 * Description : 镜像组件
 *
 */
open class MirrorComponent(hostChildFragment: Fragment) :
    Component(hostChildFragment) {

    override fun getComponentKey() = ComponentKey.MIRROR
    override fun getDisplayType(): DisplayType = DisplayType.MULTIPLE

    private var available = false

    /**
     * Always false here, since nothing in this class sets available, so the component reports
     * itself unavailable.
     */
    override fun isAvailable(): Boolean = available

    override fun createController(
        hostController: ILivePlayController,
        enabled: Boolean
    ): ComponentController? {
        // The enabled argument is ignored, so a controller is built even when the component is
        // disabled.
        return MirrorController(hostController)
    }

    override fun createPlayView(hostView: LivePlayView): ComponentPlayView? {
        // Null means this component adds no view over the live player.
        return null
    }
}
