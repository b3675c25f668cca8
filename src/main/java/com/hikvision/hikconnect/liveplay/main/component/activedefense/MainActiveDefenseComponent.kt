/*
 * Active defense component for the main live-play page; it exposes one ActiveDefenseButton, built
 * with this component, as its operation button.
 */
package com.hikvision.hikconnect.liveplay.main.component.activedefense

import android.view.View
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.activedefense.ActiveDefenseComponent
import com.hikvision.hikconnect.liveplay.main.component.IMainComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton

class MainActiveDefenseComponent(fragment: Fragment) : ActiveDefenseComponent(fragment), IMainComponent {
    /**
     * Built at construction, so the button's controller listener is registered from the start.
     */
    private val activeDefenseButton = ActiveDefenseButton(this)
    override fun getOperationButton(): IOperationButton<out View>? {
        return activeDefenseButton
    }
}
