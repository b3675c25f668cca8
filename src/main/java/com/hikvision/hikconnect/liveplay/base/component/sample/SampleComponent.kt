/*
 * Defines the sample live-play page component, which supplies portrait and landscape fragment
 * pages, a play-view overlay and a login-dependent controller to the PageComponent base. Every
 * factory method builds a new object on each call and keeps no reference to it. The key and
 * display type come from two lateinit fields, and the availability and orientation flags are fixed
 * at false.
 */
package com.hikvision.hikconnect.liveplay.base.component.sample

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.quality.controller.SampleLocalController
import com.hikvision.hikconnect.liveplay.base.component.sample.controller.SampleHcController
import com.hikvision.hikconnect.liveplay.base.component.sample.page.SampleLandscapeFragment
import com.hikvision.hikconnect.liveplay.base.component.sample.page.SamplePortraitFragment
import com.hikvision.hikconnect.liveplay.base.component.sample.view.SamplePlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey

class SampleComponent(fragment: Fragment) : PageComponent(fragment) {

    // Not assigned anywhere in this class
    private lateinit var componentKey: ComponentKey

    // Not assigned anywhere in this class
    private lateinit var displayType: DisplayType

    /**
     * Returns the lateinit field as it stands; nothing in this class gives it a value.
     */
    override fun getComponentKey(): ComponentKey {
        return componentKey
    }

    /**
     * Hard-coded to false, whatever createPortraitPage below can build.
     */
    override fun isPortraitSupported(): Boolean {
        return false
    }

    /**
     * Hard-coded to false, like the portrait flag, whatever createLandscapePage can build.
     */
    override fun isLandscapeSupported(): Boolean {
        return false
    }

    override fun createPortraitPage(): IComponentPage {
        return SamplePortraitFragment()
    }

    override fun createLandscapePage(): IComponentPage {
        return SampleLandscapeFragment()
    }

    /**
     * Always false, so the component reports itself unavailable in every state.
     */
    override fun isAvailable(): Boolean {
        return false
    }

    override fun getDisplayType(): DisplayType {
        return displayType
    }

    /**
     * Picks the controller from the login flag alone: true gives SampleLocalController, which is
     * imported from the quality component's controller package, and false gives
     * SampleHcController. Both branches return a non-null value despite the nullable return type.
     */
    override fun createController(iLivePlayController: ILivePlayController, hasLogin: Boolean): ComponentController? {
        return when (hasLogin) {
            true -> SampleLocalController(iLivePlayController)

            false -> SampleHcController(iLivePlayController)
        }
    }

    /**
     * Wraps the given LivePlayView in a new SamplePlayView on each call.
     */
    override fun createPlayView(livePlayView: LivePlayView): ComponentPlayView? {
        return SamplePlayView(livePlayView)
    }

}
