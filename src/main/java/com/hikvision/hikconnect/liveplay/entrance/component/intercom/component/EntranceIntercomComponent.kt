/*
 * Entrance variant of IntercomComponent that contributes the talk button and a talking page. It
 * owns one EntranceIntercomButton for its lifetime. As a configuration change listener, it
 * refreshes that button on each configuration change so the button's visibility and icon are
 * recomputed.
 */
package com.hikvision.hikconnect.liveplay.entrance.component.intercom.component

import android.view.View
import android.content.res.Configuration
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.intercom.IntercomComponent
import com.hikvision.hikconnect.liveplay.entrance.component.IEntranceButtonComponent
import com.hikvision.hikconnect.liveplay.entrance.component.intercom.page.EntranceIntercomingFragment
import com.hikvision.hikconnect.liveplay.fullscreen.component.IOperationButton
import com.hikvision.hikconnect.liveplay.ring.component.IConfigChangeListener

class EntranceIntercomComponent(fragment: Fragment) : IntercomComponent(fragment), IEntranceButtonComponent, IConfigChangeListener {
    private val operationButton: IOperationButton<out View> = EntranceIntercomButton(this)

    override fun getOperationButton(): IOperationButton<out View> = operationButton

    override fun onConfigurationChanged(newConfig: Configuration) {
        operationButton.refreshAll()
    }

    /**
     * Both orientations use EntranceIntercomingFragment, and each call creates a new instance.
     */
    override fun createPortraitPage(): IComponentPage? {
        return EntranceIntercomingFragment()
    }

    override fun createLandscapePage(): IComponentPage? {
        return EntranceIntercomingFragment()
    }
}
