/*
 * Registers the floating page's components with the base manager when it is built: a limit
 * component and a quality component, both bound to the same live-play fragment.
 */
package com.hikvision.hikconnect.liveplay.floating.page

import com.hikvision.hikconnect.liveplay.base.page.ComponentManager
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import com.hikvision.hikconnect.liveplay.base.component.quality.QualityComponent
import com.hikvision.hikconnect.liveplay.floating.component.limit.FloatingLimitComponent

class FloatingComponentManager(fragment: LivePlayFragment) : ComponentManager(fragment) {

    init {
        addComponents(FloatingLimitComponent(fragment), QualityComponent(fragment))
    }
}
