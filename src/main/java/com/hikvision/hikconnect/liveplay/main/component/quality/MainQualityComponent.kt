/*
 * Adapts the shared quality component to the main live page. It exposes one quality operation
 * button and chooses the controller behind quality switching by whether playback is local.
 */
package com.hikvision.hikconnect.liveplay.main.component.quality

import android.view.View
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.quality.QualityComponent
import com.hikvision.hikconnect.liveplay.base.component.quality.controller.QualityHcController
import com.hikvision.hikconnect.liveplay.base.component.quality.controller.QualityLocalController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.main.component.IMainComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton

class MainQualityComponent(fragment: Fragment) : QualityComponent(fragment), IMainComponent {

    /**
     * Built with this component as its owner, so the button's clicks and refreshes act on this
     * component. It is created once and returned by every getOperationButton call.
     */
    private val operationButton = QualityOperationButton(this)


    override fun getOperationButton(): IOperationButton<out View> {
        return operationButton
    }

    override fun createController(
        controller: ILivePlayController,
        isLocal: Boolean
    ): ComponentController? {
        // isLocal true gives QualityLocalController and false gives QualityHcController. Both wrap
        // the same live-play controller.
        return when {
            isLocal -> QualityLocalController(controller)
            else -> QualityHcController(controller)
        }
    }

}
