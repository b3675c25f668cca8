/*
 * Extends the base light component for the main live-play screen, exposing one
 * LightOperationButton bound to it.
 */
package com.hikvision.hikconnect.liveplay.main.component.light

import android.view.View
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.light.LightComponent
import com.hikvision.hikconnect.liveplay.main.component.IMainComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton

class MainLightComponent(fragment: Fragment) : LightComponent(fragment), IMainComponent {

    /**
     * Created once per component, so every call returns the same button.
     */
    private val lightOperationButton = LightOperationButton(this)

    override fun getOperationButton(): IOperationButton<out View> {
        return lightOperationButton
    }

}
