/*
 * Declares the presenter and view interfaces for the subsystem settings screen. The presenter adds
 * nothing to BaseContract.Presenter. The view offers the calls for the title, channels, the enable
 * switch, the week schedule, the time config and capability, the empty state, loading, errors,
 * messages and closing the page.
 */
package com.hikvision.hikconnect.acusence.subsystem

import com.hikvision.hikconnect.acusence.http.bean.SubSysTimeCapResp
import com.hikvision.hikconnect.acusence.http.bean.SubSysTimeConfigResp
import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.WeekInfo

class SubsystemSettingContract {
    interface Presenter : BaseContract.Presenter
    interface View : BaseContract.View {
        fun showTitle(arg: String)
        fun showChannels(channels: List<Int>)
        fun setEnabledState(value: Boolean)
        fun setSwitchChecked(value: Boolean)
        /**
         * The isVisible flag and the list are passed together, so the schedule can be hidden while
         * its list is null.
         */
        fun showWeekSchedule(isVisible: Boolean, list: List<WeekInfo>?)
        fun showEmptyState()
        fun hideEmptyState()
        fun showTimeConfig(timeConfig: SubSysTimeConfigResp.SubSysTime?)
        fun showTimeCap(it: SubSysTimeCapResp.SubSysTimeCap?)
        fun showWeekInfo(weekInfo: List<WeekInfo>?)
        fun showError(message: String)
        fun setLoading(loading: Boolean)
        fun finishPage()
        fun showMessage(enableSucceedTips: String)
    }
}
