/*
 * Registers the title and statistic components for the thermometry live-play fragment; both are
 * built with the same fragment and handed to the base manager in one call when the manager is
 * constructed.
 */
package com.hikvision.hikconnect.thermometry.perview.component

import com.hikvision.hikconnect.playui.base.page.ComponentManager
import com.hikvision.hikconnect.thermometry.perview.ThermometryLivePlayFragment
import com.hikvision.hikconnect.thermometry.perview.component.statistic.ThermometryStatisticComponent
import com.hikvision.hikconnect.thermometry.perview.component.title.ThermometryTitleComponent

class ThermometryComponentManager(fragment: ThermometryLivePlayFragment) :
    ComponentManager(fragment) {
    init {
        addComponents(
            ThermometryTitleComponent(fragment),
            ThermometryStatisticComponent(fragment)
        )
    }
}
