/*
 * Registers a live-play component under ComponentKey.FIX_RATIO. It supplies a FixRatioController
 * for the player and adds no play view, and it reports its availability from a private flag.
 */
package com.hikvision.hikconnect.liveplay.ring.component.fixratio

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.ring.component.fixratio.controller.FixRatioController

class FixPlayerRatioComponent : Component {
    constructor(fragment: Fragment) : super(fragment)

    override fun getComponentKey() = ComponentKey.FIX_RATIO

    /**
     * Starts false and is read only by isAvailable below.
     */
    private var enabled: Boolean = false

    override fun isAvailable() = enabled

    override fun getDisplayType() = DisplayType.MULTIPLE

    /**
     * The boolean argument is ignored, and each call builds a new FixRatioController bound to the
     * given play controller.
     */
    override fun createController(controller: ILivePlayController, n: Boolean): ComponentController? {
        return FixRatioController(controller)
    }

    /**
     * Returning null means this component adds no view of its own to the player.
     */
    override fun createPlayView(view: LivePlayView): ComponentPlayView? = null


}
