/*
 * Declares the intercom component, which uses unity display under the INTERCOM key. It builds a
 * controller that depends on whether play is local, but no play view of its own. Whether it can be
 * selected and whether it needs relayout are read from two private flags.
 */
package com.hikvision.hikconnect.playui.base.component.intercom

import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.intercom.controller.IntercomHcController
import com.hikvision.hikconnect.playui.base.component.intercom.controller.IntercomLocalController
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

/**
 * 对讲
 */
open class IntercomComponent(fragment: PlayFragment) : Component(fragment) {

    /**
     * Backs isSelectable; like visible, it starts as false.
     */
    private var enabled = false
    private var visible = false

    final override fun getKey(): ComponentKey = ComponentKey.INTERCOM

    final override fun getDisplayType(): DisplayType = DisplayType.UNITY

    final override fun isSelectable(): Boolean = enabled

    final override fun needsRelayout(): Boolean = visible

    /**
     * isLocal selects IntercomLocalController when true and IntercomHcController otherwise.
     */
    override fun createController(controller: IPlayController, isLocal: Boolean): ComponentController? {
        return if (isLocal) {
            IntercomLocalController(controller)
        } else {
            IntercomHcController(controller)
        }
    }

    /**
     * Returning null here and for landscape means the component adds no play view in either
     * orientation.
     */
    override fun createPlayView(view: PlayView): ComponentPlayView? {
        return null
    }

    override fun createLandscapePlayView(view: PlayView): ComponentPlayView? {
        return null
    }

}
