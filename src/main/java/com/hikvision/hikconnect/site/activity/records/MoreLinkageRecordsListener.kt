/*
 * Handles the responses for pages after the first. It stores the new repeatCount and page on the
 * presenter, then either appends the records to the view or only hides the loading indicator when
 * no page came back or the request failed.
 */
package com.hikvision.hikconnect.site.activity.records

import com.hikvision.hikconnect.sdk.data.PageList
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.LinkageRecordInfo
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.LinkageRecordInfoResult
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

class MoreLinkageRecordsListener internal constructor(private val presenter: LinkageRecordPresenter) :
    AsyncListener<LinkageRecordInfoResult, YSNetSDKException>() {
    override fun onResult(result: LinkageRecordInfoResult?, from: From?) {
        val res = result!!
        presenter.repeatCount = res.repeatCount
        presenter.linkageRecords = res.linkageRecords ?: PageList<LinkageRecordInfo>()
        // When the page is absent, presenter.linkageRecords is still reset to an empty list before
        // the loading indicator is hidden.
        res.linkageRecords?.let { presenter.view.appendRecords(it) } ?: presenter.view.hideLoading()
    }

    override fun onError(e: YSNetSDKException?) {
        super.onError(e)
        presenter.view.hideLoading()
    }
}
