/*
 * Loads the linkage record list for the view. The first page is requested with all-zero arguments.
 * Later pages send the list position, the repeatCount from the latest response and the trigger
 * time of the last record held by LinkageRecordManager. Both this presenter and
 * MoreLinkageRecordsListener write repeatCount and linkageRecords, so each response replaces the
 * values from the one before.
 */
package com.hikvision.hikconnect.site.activity.records

import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.PageList
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.LinkageRecordInfo
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.LinkageRecordInfoResult
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

class LinkageRecordPresenter(mView: LinkageRecordContract.View) : LinkageRecordContract.Presenter,
    BasePresenter(mView) {


    internal val view = mView

    internal var linkageRecords = PageList<LinkageRecordInfo>()
    /**
     * Stays 0 until a response arrives, so calling getMoreLinkageRecords before loadLinkageRecords
     * has returned sends 0.
     */
    internal var repeatCount = 0

    override fun loadLinkageRecords() {
        HikConvergenceRepository.getLinkageRecordInfo(0, 0, 0).asyncGet(object : AsyncListener<LinkageRecordInfoResult, YSNetSDKException>() {
            override fun onResult(result: LinkageRecordInfoResult?, from: From?) {
                // A null result throws a NullPointerException here instead of reaching the view.
                val res = result!!
                repeatCount = res.repeatCount
                linkageRecords = res.linkageRecords ?: PageList<LinkageRecordInfo>()
                // The view is shown an empty page when records are absent.
                view.showRecords(linkageRecords)
            }

            override fun onError(e: YSNetSDKException?) {
                super.onError(e)
                view.showLoadFailed()
            }
        })

    }


    /**
     * The execute time of the last record held tells the server where the next page starts.
     */
    override fun getMoreLinkageRecords(position: Int) {
        // When the manager holds no records, 0L is sent as the time.
        val lastRecordTime = LinkageRecordManager.getRecords().lastOrNull()?.triggerTime ?: 0L
        HikConvergenceRepository.getLinkageRecordInfo(position, repeatCount, lastRecordTime)
            .asyncGet(MoreLinkageRecordsListener(this))
    }
}
