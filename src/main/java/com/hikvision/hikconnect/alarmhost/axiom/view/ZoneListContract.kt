package com.hikvision.hikconnect.alarmhost.axiom.view

import com.hikvision.hikconnect.alarmhost.axiom.model.SelectZoneInfo

/**
 * Contract for Zone List
 */
class ZoneListContract {
    /**
     * The view side only has to render a list of selectable zones.
     */
    interface View : BaseAxiomContract.View {
        // Show Zone list
        fun showZones(zones: List<SelectZoneInfo>)
    }

    interface Presenter : BaseAxiomContract.Presenter {
    }
}
