/*
 * Plugs the recent-live recovery page into the main live-play screen. The same fragment type
 * serves as both the portrait page and the landscape page.
 */
package com.hikvision.hikconnect.liveplay.main.component.recovery

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.recovery.RecoveryRecentLiveComponent
import com.hikvision.hikconnect.liveplay.main.component.recovery.page.MainRecoveryRecentLiveFragment
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayFragment

class MainRecoveryRecentLiveComponent(fragment: Fragment) : RecoveryRecentLiveComponent(fragment) {
    /**
     * Reports true only when the host fragment is a MainLivePlayFragment and that fragment says
     * recent live should be recovered. Any other host gives false.
     */
    override fun isPortraitSupported(): Boolean =
        (this.fragment as? MainLivePlayFragment)?.shouldRecoverRecentLive() ?: false

    override fun createPortraitPage(): IComponentPage? = MainRecoveryRecentLiveFragment()

    override fun createLandscapePage(): IComponentPage? = MainRecoveryRecentLiveFragment()
}
