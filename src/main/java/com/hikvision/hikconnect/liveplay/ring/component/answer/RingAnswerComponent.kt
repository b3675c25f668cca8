/*
 * Registers the answer button as a live-play component under ComponentKey.ANSWER_BUTTON and
 * supplies one landscape button and one portrait button, each built around this component. Its
 * controller is a RingAnswerController that wraps the base controller, and it has no play view of
 * its own. Availability follows the private answering flag.
 */
package com.hikvision.hikconnect.liveplay.ring.component.answer

import android.view.View
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.fullscreen.component.IOperationButton
import com.hikvision.hikconnect.liveplay.ring.component.IOperateButtonComponent
import com.hikvision.hikconnect.liveplay.ring.component.answer.button.RingLandAnswerButton
import com.hikvision.hikconnect.liveplay.ring.component.answer.button.RingPortraitAnswerButton
import com.hikvision.hikconnect.liveplay.ring.component.answer.controller.RingAnswerController
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment

class RingAnswerComponent(fragment: RingLivePlayFragment) : Component(fragment),
    IOperateButtonComponent {

    override val landButton: IOperationButton<out View>?
    override val portraitButton: IOperationButton<out View>?

    override fun getComponentKey(): ComponentKey = ComponentKey.ANSWER_BUTTON

    /**
     * Reports the answering flag, which init sets to false and nothing in this class changes, so
     * this returns false.
     */
    override fun isAvailable(): Boolean = answering

    private var answering: Boolean

    override fun getDisplayType(): DisplayType = DisplayType.UNITY

    /**
     * The device flag is ignored; the same controller type is created either way.
     */
    override fun createController(baseController: ILivePlayController, device: Boolean): ComponentController? {
        return RingAnswerController(baseController)
    }

    override fun createPlayView(playView: LivePlayView): ComponentPlayView? {
        return null
    }

    init {
        // Each button keeps this component and reads its fragment and controller when it updates.
        landButton = RingLandAnswerButton(this)
        portraitButton = RingPortraitAnswerButton(this)

        answering = false
    }

}
