package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem

import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.axiom2.http.bean.HolidayExceptionsInfo
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.WeekInfo

/**
 * Groups the view and presenter interfaces for the subsystem settings screen.
 */
class SubsystemSettingContract {
    interface View : BaseAxiomContract.View {
        /**
         * Status may be null when it is not known.
         */
        fun showSubsystemStatus(status: Int?)
        fun showSubsystemName(name: String)
        fun showLinkedIds(ids: List<Int>)
        fun setEnabled(enabled: Boolean)
        fun setHolidayEnabled(enabled: Boolean)
        fun setWeekEnabled(enabled: Boolean)
        fun setSubsystemEnabled(enabled: Boolean)
        fun showTimeCapability(capability: SubSysTimeCapResp)
        fun showSubsystemTime(time: SubSysTimeInfo)
        /**
         * Null and empty lists are passed on to the view to handle.
         */
        fun showHolidayExceptions(info: HolidayExceptionsInfo?)
        fun showWeekDays(list: List<WeekInfo>?)
        fun showEndTime(time: String)
        /**
         * Hour and minute values may be null; the view decides what to show for them.
         */
        fun showStartHour(time: Int?)
        fun showEndHour(time: Int?)
        fun showStartMinute(time: Int?)
        fun showEndMinute(time: Int?)
        fun clearStatus()
        fun closeDialog()
        fun onReset()
        /**
         * selected tells the view whether the week schedule is turned on; the list may be null.
         */
        fun showWeekSchedule(selected: Boolean, weekSchedules: List<WeekInfo>?)
        fun showErrorMessage(msg: String)
    }

    interface Presenter : BaseAxiomContract.Presenter
}
