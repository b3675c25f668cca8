/*
 * Gives the supplement-light component a main-screen operation button. One
 * SupplementLightOperationButton is built with the component, and that instance is what
 * getOperationButton returns.
 */
package com.hikvision.hikconnect.liveplay.main.component.supplementlight

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.supplementlight.SupplementLightComponent
import com.hikvision.hikconnect.liveplay.main.component.IMainComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton

class MainSupplementLightComponent(fragment: Fragment) : SupplementLightComponent(fragment), IMainComponent {
    private val operationButton = SupplementLightOperationButton(this)
    override fun getOperationButton(): IOperationButton<*> = operationButton
}
