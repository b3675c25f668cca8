package com.hikvision.hikconnect.axiom2.setting.subsystem

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.HolidayExceptionsInfo
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.SubsysCapResp
import com.hikvision.hikconnect.axiom2.http.bean.WeekInfo

/**
 * Grouping of the presenter and view interfaces for the subsystem setting screen.
 */
class SubsystemSettingContract {
    interface Presenter : BaseContract.Presenter

    interface View : BaseContract.View {
        fun showTitle(value: String)
        fun showText(value: String)
        fun showMessage(value: String)
        fun showDescription(value: String)
        /**
         * Receives id lists such as the linked zones to display.
         */
        fun showIds(list: List<Int>)
        fun showWeekList(list: List<WeekInfo>?)
        fun showLevelValue(levelValue: Int?)
        fun showSubSysTime(subSysTime: SubSysTimeInfo)
        fun showSubSysTimeCap(cap: SubSysTimeCapResp)
        fun showSubsysCap(cap: SubsysCapResp.SubsysCap?)
        /**
         * Reports whether the save request succeeded.
         */
        fun showSaveResult(result: Boolean)
        fun showEnabled(value: Boolean)
        /**
         * onSaveStart, onLoadStart and onLoadEnd frame requests so the view can block input during
         * them.
         */
        fun onSaveStart()
        fun onLoadStart()
        fun onLoadEnd()
        /**
         * Switches the screen between editable and read-only display.
         */
        fun showReadOnly(isEnabled: Boolean)
        fun showHolidayExceptions(exceptions: HolidayExceptionsInfo?)
        /**
         * The enabled flag and the week entries arrive together so the schedule can be shown
         * greyed out when disabled.
         */
        fun showWeekInfos(enabled: Boolean, infos: List<WeekInfo>?)
        fun showTimeValue(value: Int?)
        fun showLimitValue(limitValue: Int?)
        fun showLoading(boolean: Boolean)
        fun showValue(value: Int?)
        fun showIndexValue(indexValue: Int?)
    }
}
