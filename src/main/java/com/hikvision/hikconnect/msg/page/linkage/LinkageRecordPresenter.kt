/*
 * Loads the first set of linkage records asynchronously from the repository and passes the outcome
 * to the view. The latest page list and repeat count are kept in public fields, which
 * MoreLinkageRecordsListener also overwrites when further pages arrive.
 */
package com.hikvision.hikconnect.msg.page.linkage

import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.PageList
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.LinkageRecordInfo
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.LinkageRecordInfoResult
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

class LinkageRecordPresenter(val view: LinkageRecordContract.View) : BasePresenter(view),
    LinkageRecordContract.Presenter {

    var repeatCount: Int = 0
    var linkageRecords: PageList<LinkageRecordInfo> = PageList()

    override fun loadLinkageRecords() {
        HikConvergenceRepository.getLinkageRecordInfo(0, 0, 0)
            .asyncGet(object : AsyncListener<LinkageRecordInfoResult, YSNetSDKException>() {

                override fun onError(e: YSNetSDKException?) {
                    super.onError(e)
                    view.showRecordList()
                }

                override fun onResult(data: LinkageRecordInfoResult?, from: From?) {
                    // A null result throws here. A null page list falls back to showRecordList,
                    // the same call used on error, so the view is answered either way.
                    repeatCount = data!!.repeatCount
                    data.linkageRecords?.let {
                        linkageRecords = it
                        view.showRecords(it)
                    } ?: view.showRecordList()
                }
            })
    }
}
