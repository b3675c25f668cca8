/*
 * Declares the view–presenter contract for the subsystem settings screen. The View interface
 * groups setters for times, linked ids, the enable, arming, disarming and late-warning switches,
 * delays, time capability, holiday exceptions and week schedules, plus calls that open time
 * pickers. The Presenter adds nothing beyond the base presenter contract.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem

import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.axiom2.http.bean.HolidayExceptionsInfo
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.WeekInfo

class SubsystemSettingContract {
    interface View : BaseAxiomContract.View {
        /**
         * The time may be null when it is not known.
         */
        fun setSounderTime(time: Int?)
        /**
         * Arm, disarm and late-warning times arrive as strings, unlike the nullable integer delays
         * and sounder time.
         */
        fun setArmTime(time: String)
        fun showLinkedIds(ids: List<Int>)
        fun setEnabled(enabled: Boolean)
        fun setArmingEnabled(enabled: Boolean)
        fun setDisarmingEnabled(enabled: Boolean)
        fun setLateWarningEnabled(enabled: Boolean)
        fun showTimeCapability(capability: SubSysTimeCapResp)
        fun showSubsystemTime(time: SubSysTimeInfo)
        /**
         * The info is nullable, so the view must cope with a missing exceptions record.
         */
        fun showHolidayExceptions(info: HolidayExceptionsInfo?)
        fun showWeekDays(list: List<WeekInfo>?)
        fun setDisarmTime(time: String)
        /**
         * Delays may be null; the view decides what to show for them.
         */
        fun setEntryDelay1(delay: Int?)
        fun setEntryDelay2(delay: Int?)
        fun setExitDelay(delay: Int?)
        fun setPerimeterDelay(delay: Int?)
        fun showArmTimePicker()
        fun showDisarmTimePicker()
        fun showLateWarningTimePicker()
        /**
         * Pairs a selected flag with a schedule list that may be null.
         */
        fun showWeekSchedule(selected: Boolean, weekSchedules: List<WeekInfo>?)
        fun setLateWarningTime(time: String)
    }

    interface Presenter : BaseAxiomContract.Presenter
}
