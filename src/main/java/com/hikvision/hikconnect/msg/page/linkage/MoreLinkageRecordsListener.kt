/*
 * Handles responses for further pages of linkage records for the presenter. It stores the returned
 * page list and repeat count in the presenter's fields and asks the view to append rows or report
 * a failed load.
 */
package com.hikvision.hikconnect.msg.page.linkage

import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.LinkageRecordInfoResult
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

class MoreLinkageRecordsListener(private val presenter: LinkageRecordPresenter) : AsyncListener<LinkageRecordInfoResult, YSNetSDKException>() {

    override fun onError(e: YSNetSDKException?) {
        super.onError(e)
        presenter.view.onLoadMoreFailed()
    }

    override fun onResult(result: LinkageRecordInfoResult?, from: From?) {
        // A null result throws here.
        presenter.repeatCount = result!!.repeatCount
        // When the page list is null nothing is appended and the load is reported as failed.
        result.linkageRecords?.let {
            presenter.linkageRecords = it
            presenter.view.appendRecords(it)
        } ?: presenter.view.onLoadMoreFailed()
    }

}
