/*
 * Declares the presenter and view pair for a subsystem settings screen: the presenter loads the
 * subsystem information and saves a ConfigSubSysTimeInfo, and the view receives the results as
 * texts, toggles, capability objects and delay values.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSubSysTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.HolidayExceptionsInfo
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.SubsysCapResp
import com.hikvision.hikconnect.axiom2.http.bean.WeekInfo

/**
 * Only a namespace for the two interfaces; it has no members of its own.
 */
class SubsystemSettingContract {
    interface Presenter : BaseContract.Presenter {
        fun loadSubsystemInfo()
        fun saveSubsysTimeConfig(configTimeInfo: ConfigSubSysTimeInfo)
    }

    interface View : BaseContract.View {
        fun showSubsystemName(name: String)
        fun setAutoArmTimeText(str: String)
        fun setAutoDisarmTimeText(str: String)
        fun setLateTimeText(str: String)
        fun setLinkedAreas(list: List<Int>)
        fun onLoadSubWeekDayCap(list: List<WeekInfo>?)
        /**
         * Duration and delay values are nullable, so implementations must handle a missing value.
         */
        fun showAlarmDuration(time: Int?)
        fun onLoadSubsystemInfo(info: SubSysTimeInfo)
        fun onLoadSubsystemTimeCap(resp: SubSysTimeCapResp)
        /**
         * The capability can be null, so the view has to cope with a subsystem that reports none.
         */
        fun onLoadSubsystemCap(cap: SubsysCapResp.SubsysCap?)
        fun setEnabledState(enabled: Boolean)
        fun setAutoArmEnabled(enabled: Boolean)
        /**
         * onLoadStart, onLoadEnd and onSaveStart open the pickers of the auto-arm, auto-disarm and
         * late-warning times.
         */
        fun onSaveStart()
        fun onLoadStart()
        fun onLoadEnd()
        fun setAutoDisarmEnabled(enabled: Boolean)
        fun showHolidayExceptions(info: HolidayExceptionsInfo?)
        fun setWeekendExcept(enabled: Boolean, list: List<WeekInfo>?)
        fun showEntryDelay1(time: Int?)
        fun showEntryDelay2(time: Int?)
        fun setLateWarnEnabled(enabled: Boolean)
        fun showExitDelay(time: Int?)
        fun showPerimeterDelay(time: Int?)
    }
}
