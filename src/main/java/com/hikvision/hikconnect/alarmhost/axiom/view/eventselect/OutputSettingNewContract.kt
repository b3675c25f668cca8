/*
 * Declares the presenter and view contract for the output settings screen. The presenter adds
 * nothing to the base contract, and the view has one show method per output setting, so the
 * presenter can refresh only the part whose save just succeeded.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view.eventselect

import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.axiom2.http.bean.LinkageEventType

class OutputSettingNewContract {

    interface Presenter : BaseAxiomContract.Presenter

    interface View : BaseAxiomContract.View {
        fun showArmingSubSystem(subSystem: List<Int>)
        fun showDisarmingSubSystem(subSystem: List<Int>)
        fun showAlarmSubSystem(subSystem: List<Int>)

        fun showAlarmMinorType(alarmMinorType: List<String>)
        fun showZoneEvents(zoneEvents: List<Int>)
        fun showLinkageEvents(linkageEvents: List<LinkageEventType>)

        fun showDurationValue(duration: Int?)

        fun showName(name: String?)
        fun showDuration(duration: Int)

        fun showManualCtrlStatus()
    }

}
