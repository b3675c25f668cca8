/*
 * Declares the ring page's refuse-call component. It builds one portrait and one landscape refuse
 * button bound to itself, creates a RingRefuseController from the live-play controller, and
 * supplies no play view. The buttons then read this component's fragment and controller when they
 * update or handle a tap.
 */
package com.hikvision.hikconnect.liveplay.ring.component.refusebutton

import android.view.View
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.fullscreen.component.IOperationButton
import com.hikvision.hikconnect.liveplay.ring.component.IOperateButtonComponent
import com.hikvision.hikconnect.liveplay.ring.component.refusebutton.button.RingLandRefuseButton
import com.hikvision.hikconnect.liveplay.ring.component.refusebutton.button.RingPortraitRefuseButton
import com.hikvision.hikconnect.liveplay.ring.component.refusebutton.controller.RingRefuseController
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment

class RingRefuseComponent(fragment: RingLivePlayFragment) :
    Component(fragment),
    IOperateButtonComponent {

    override fun getComponentKey() = ComponentKey.REFUSE_BUTTON
    /**
     * This always returns false, whatever the device or call state.
     */
    override fun isAvailable() = false
    override fun getDisplayType() = DisplayType.UNITY

    /**
     * Both buttons are created as soon as the component is constructed, and each keeps a reference
     * back to this component.
     */
    override val portraitButton: IOperationButton<out View>? =
        RingPortraitRefuseButton(this)

    override val landButton: IOperationButton<out View>? =
        RingLandRefuseButton(this)

    /**
     * The controller is built only from livePlayController; the lock flag is not used here.
     */
    override fun createController(
        livePlayController: ILivePlayController,
        lock: Boolean
    ) = RingRefuseController(livePlayController)

    /**
     * Returning null means this component adds no overlay view, only the two operation buttons.
     */
    override fun createPlayView(livePlayView: LivePlayView) = null
}
