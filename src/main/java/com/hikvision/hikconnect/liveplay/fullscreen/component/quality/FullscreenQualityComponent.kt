/*
 * Full-screen quality component that supplies a QualityOperationButton and picks the controller
 * variant, local or Hc, whose intercom state that button checks before showing itself.
 */
package com.hikvision.hikconnect.liveplay.fullscreen.component.quality

import android.view.View
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.quality.QualityComponent
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.fullscreen.component.IFullscreenComponent
import com.hikvision.hikconnect.liveplay.fullscreen.component.IOperationButton
import com.hikvision.hikconnect.liveplay.fullscreen.component.quality.controller.FullscreenQualityHcController
import com.hikvision.hikconnect.liveplay.fullscreen.component.quality.controller.FullscreenQualityLocalController

class FullscreenQualityComponent(fragment: Fragment) : QualityComponent(fragment), IFullscreenComponent {

    /**
     * Created once with this component, which it displays when tapped.
     */
    private val qualityButton = QualityOperationButton(this)

    override fun getOperationButton(): IOperationButton<out View> {
        return qualityButton
    }

    /**
     * When isLocal is true this returns FullscreenQualityLocalController, otherwise
     * FullscreenQualityHcController. Both wrap the same ILivePlayController and forward intercom
     * talk events to their callbacks.
     */
    override fun createController(controller: ILivePlayController, isLocal: Boolean): ComponentController? {
        return when (isLocal) {
            true -> FullscreenQualityLocalController(controller)
            false -> FullscreenQualityHcController(controller)
        }
    }
}
