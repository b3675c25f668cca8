/*
 * Declares the view and presenter roles for the subsystem screen; the view receives loaded
 * subsystem items to display.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem.fragment

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigItem

class SubsystemEnableContract {
    interface View : BaseContract.View {
        fun showSubsystems(subsystems: List<SubsysConfigItem>)
    }

    interface Presenter : BaseContract.Presenter
}
