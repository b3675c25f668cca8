/*
 * Exposes the shared noise-cancelling component on the main live screen. It pairs the component
 * with a single MainNoiseCancellingOperationButton, which is created once with this component and
 * returned by every getOperationButton call.
 */
package com.hikvision.hikconnect.liveplay.main.component.noisecancelling

import android.view.View
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.noisecancelling.NoiseCancellingComponent
import com.hikvision.hikconnect.liveplay.main.component.IMainComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton

class MainNoiseCancellingComponent(fragment: Fragment) : NoiseCancellingComponent(fragment), IMainComponent {
    private val noiseCancellingOperationButton = MainNoiseCancellingOperationButton(this)

    override fun getOperationButton(): IOperationButton<out View> {
        return noiseCancellingOperationButton
    }
}
