package com.hikvision.hikconnect.site.activity.records

import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.data.PageList
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.LinkageRecordInfo

/**
 * The view receives records one page at a time.
 */
interface LinkageRecordContract {
    interface View : BaseContract.View {
        fun showLoadFailed()
        fun hideLoading()
        /**
         * Replaces the list shown.
         */
        fun showRecords(records: PageList<LinkageRecordInfo>)
        /**
         * Adds a further page after the records already shown.
         */
        fun appendRecords(records: PageList<LinkageRecordInfo>)
    }

    interface Presenter : BaseContract.Presenter {
        /**
         * Loads the first page; the result goes to showRecords.
         */
        fun loadLinkageRecords()

        /**
         * Loads the page after the position records already held; the result goes to appendRecords.
         */
        fun getMoreLinkageRecords(position: Int)
    }
}
