/*
 * Pairs a presenter that loads linkage records with a view that shows a first page, appends later
 * pages, resets the list state, or handles a failed load-more.
 */
package com.hikvision.hikconnect.msg.page.linkage

import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.data.PageList
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.LinkageRecordInfo

interface LinkageRecordContract {
    interface Presenter: BaseContract.Presenter {
        fun loadLinkageRecords()
    }

    interface View: BaseContract.View {
        fun showRecordList()

        fun showRecords(records: PageList<LinkageRecordInfo>)

        fun appendRecords(records: PageList<LinkageRecordInfo>)

        fun onLoadMoreFailed()
    }
}
