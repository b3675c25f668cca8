/*
 * Declares the presenter and view for a group list: the presenter refreshes on demand or
 * automatically, and the view shows groups, errors and a report time.
 */
package com.hikvision.hikconnect.flow.control.group.contract

import com.hikvision.hikconnect.sdk.app.BaseContract

interface FlowGroupListContract {

    /**
     * Presenter
     */
    interface Presenter : BaseContract.Presenter {
        fun refresh(showLoading: Boolean)
        fun startAutoRefresh()
        fun stopAutoRefresh()
    }

    interface View : BaseContract.View {
        fun showGroupList(groups: List<Any>)
        fun showErrorMessage(message: String)
        fun updateReportTime(reportTime: String)
    }
}
