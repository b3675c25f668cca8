/*
 * Displays linkage records in a pull-to-refresh list whose data lives in the shared list of
 * LinkageRecordManager. Pulling the header asks the presenter for the first page, and pulling the
 * footer asks for more, passing the current record count. The presenter answers through the View
 * callbacks below. showRecords replaces the shared list and appendRecords extends it, and both
 * push the whole list into the adapter. The spinner, retry button, empty view and list are
 * switched on and off to match each state.
 */
package com.hikvision.hikconnect.site.activity.records

import android.content.Context
import android.os.Bundle
import android.view.View
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.data.PageList
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.LinkageRecordInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.site.R
import kotlinx.android.synthetic.main.linkage_recordlist_activity.*

/**
 * 联动记录
 */
class LinkageRecordListActivity : BaseActivity(), LinkageRecordContract.View {

    // Built lazily with this activity as its view, so the presenter exists only once a load is
    // first requested.
    private val mPresenter: LinkageRecordPresenter by lazy { LinkageRecordPresenter(this) }
    private lateinit var mAdapter: LinkageRecordAdapter
    // False for a new instance, so onCreate shows the spinner and starts the first load; set true
    // right after.
    private var initialized = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.linkage_recordlist_activity)
        title_bar.setTitle(R.string.linkage_record_title)
        title_bar.addBackButton()
        // Header pulls get a PullToRefreshHeader and footer pulls get a normal-style
        // PullToRefreshFooter.
        linkage_record_list?.setLoadingLayoutCreator(
            object : PullToRefreshBase.LoadingLayoutCreator() {
                override fun createLoadingLayout(context: Context, header: Boolean): LoadingLayout {
                    return if (header) {
                        PullToRefreshHeader(context)
                    } else {
                        PullToRefreshFooter(context, PullToRefreshFooter.Style.NORMAL)
                    }
                }
            })
        // BOTH allows pulling down to reload and pulling up to fetch more.
        linkage_record_list?.mode = IPullToRefresh.Mode.BOTH
        linkage_record_list?.setOnRefreshListener { _, refreshType ->
            if (refreshType!!) {
                mPresenter.loadLinkageRecords()
            } else {
                mPresenter.getMoreLinkageRecords(LinkageRecordManager.getRecords().size)
            }
        }

        mAdapter = LinkageRecordAdapter(this)
        // The adapter starts with whatever the shared list already holds, though showLoading hides
        // the list until a response arrives.
        val records = LinkageRecordManager.getRecords()
        mAdapter.setItems(records)
        linkage_record_list?.setAdapter(mAdapter)
        if (!initialized) {
            showLoading()
            mPresenter.loadLinkageRecords()
        }
        initialized = true

        // Retry hides everything but the spinner and starts a refresh, unless one is already
        // running.
        refresh_button?.setOnClickListener {
            showLoading()
            val listView = linkage_record_list
            if (!listView.isRefreshing()) {
                listView.setRefreshing(true)
            }
        }

    }

    private fun showLoading() {
        progress_loading.visibility = View.VISIBLE
        refresh_button.visibility = View.GONE
        no_record_view.visibility = View.GONE
        linkage_record_list.visibility = View.GONE
    }

    override fun showRecords(pageList: PageList<LinkageRecordInfo>) {
        // A null item list is treated as empty.
        val linkageRecordInfoList = pageList.items ?: ArrayList()
        // Clearing first makes this a replace rather than an append, and it resets the count that
        // footer paging passes on.
        LinkageRecordManager.getRecords().clear()
        LinkageRecordManager.addRecords(linkageRecordInfoList)
        linkage_record_list?.onRefreshComplete()


        // With no records, only the empty view stays visible.
        if (LinkageRecordManager.getRecords().isEmpty()) {
            progress_loading?.visibility = View.GONE
            refresh_button?.visibility = View.GONE
            no_record_view?.visibility = View.VISIBLE
            linkage_record_list?.visibility = View.GONE
        } else {
            mAdapter.setItems(LinkageRecordManager.getRecords())
            progress_loading?.visibility = View.GONE
            refresh_button?.visibility = View.GONE
            no_record_view?.visibility = View.GONE
            linkage_record_list?.visibility = View.VISIBLE
            // A page of 15 or more items keeps footer paging on; e.g. 12 items turns the footer
            // off.
            linkage_record_list?.setFooterRefreshEnabled(linkageRecordInfoList.size >= 15)
        }
    }

    // Only the retry button is shown, and the list stays hidden even if it already held records.
    override fun showLoadFailed() {
        linkage_record_list?.onRefreshComplete()
        progress_loading?.visibility = View.GONE
        refresh_button?.visibility = View.VISIBLE
        no_record_view?.visibility = View.GONE
        linkage_record_list?.visibility = View.GONE
    }

    override fun appendRecords(pageList: PageList<LinkageRecordInfo>) {
        LogUtil.debug(
            "LinkageRecordListActivity",
            "getMoreLinkageRecordsSuccess pageListSize:" + pageList.items.size
        )
        // Converted records are appended to the shared list, then the whole list is rebound.
        LinkageRecordManager.addRecords(pageList.items)
        mAdapter.setItems(LinkageRecordManager.getRecords())
        linkage_record_list?.onRefreshComplete()
        // The same 15-item rule as in showRecords decides whether the footer stays enabled.
        linkage_record_list?.setFooterRefreshEnabled(pageList.items.size >= 15)
    }

    // Ends any refresh animation and re-enables footer paging without changing which views are
    // visible.
    override fun hideLoading() {
        linkage_record_list?.onRefreshComplete()
        linkage_record_list?.setFooterRefreshEnabled(true)
    }

    companion object
}
