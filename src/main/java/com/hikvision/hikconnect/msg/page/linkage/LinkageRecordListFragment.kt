/*
 * Shows linkage records in a pull-to-refresh list grouped under sticky date headers, acting as the
 * view half of LinkageRecordContract. Pulling down asks the presenter to reload, while pulling up
 * fetches the next page from HikConvergenceRepository and MoreLinkageRecordsListener reports the
 * result to the presenter. Records live in the shared LinkageRecordManager store, which the
 * adapter, the sticky headers and the paging offset all read, so each callback replaces or extends
 * that store before passing it to the adapter. onViewCreated must run first, because it creates
 * the presenter and adapter that later callbacks reach through !!.
 */
package com.hikvision.hikconnect.msg.page.linkage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader
import com.hikvision.hikconnect.library.view.recyclerview.widget.DensityUtil
import com.hikvision.hikconnect.library.view.recyclerview.widget.GroupListener
import com.hikvision.hikconnect.library.view.recyclerview.widget.StickyDecoration
import com.hikvision.hikconnect.msg.R
import com.hikvision.hikconnect.msg.base.BaseMessageListFragment
import com.hikvision.hikconnect.msg.base.MyPullToRefreshRecyclerView
import com.hikvision.hikconnect.sdk.data.PageList
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.LinkageRecordInfo
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.UILinkageRecordInfo
import com.hikvision.hikconnect.sdk.util.LogUtil

import java.util.Calendar

class LinkageRecordListFragment : BaseMessageListFragment<LinkageRecordInfo>(), LinkageRecordContract.View {

    private var presenter: LinkageRecordPresenter? = null

    private var adapter: MessageLinkageRecordAdapter? = null

    /**
     * False only until the first onViewCreated; when the view is created again, the records
     * already held by LinkageRecordManager are shown instead of being reloaded.
     */
    private var dataLoaded = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.message_linkage_recordlist_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new presenter is made for each view, and every listener below reaches it through
        // presenter!!, so none of them may fire before this line.
        presenter = LinkageRecordPresenter(this)


        view.findViewById<MyPullToRefreshRecyclerView>(R.id.linkage_record_list)?.apply {
            // Supplies the loading layouts shown while pulling: a PullToRefreshHeader at the top
            // and a NORMAL-style PullToRefreshFooter at the bottom.
            setLoadingLayoutCreator(object : PullToRefreshBase.LoadingLayoutCreator() {

                override fun createLoadingLayout(context: Context, isHeader: Boolean): LoadingLayout {
                    return if (isHeader) {
                        PullToRefreshHeader(context)
                    } else {
                        val footer = PullToRefreshFooter(
                                context,
                                PullToRefreshFooter.Style.NORMAL
                        )
                        footer
                    }
                }
            })
        }


        // BOTH allows pulling at the top to refresh and at the bottom to load more, and the
        // listener tells the two apart by isRefresh.
        view.findViewById<MyPullToRefreshRecyclerView>(R.id.linkage_record_list)?.setMode(IPullToRefresh.Mode.BOTH)

        view.findViewById<MyPullToRefreshRecyclerView>(R.id.linkage_record_list)?.setOnRefreshListener { refreshView: PullToRefreshBase<RecyclerView?>?, isRefresh ->
            if (isRefresh) {
                this@LinkageRecordListFragment.presenter!!.loadLinkageRecords()
            } else {
                // For load-more, the offset is the number of records already stored, and the
                // cursor is the executeTime of the last item in the presenter's linkageRecords
                // page, together with presenter.repeatCount. Nothing is requested when that page
                // has no items.
                val presenter = this@LinkageRecordListFragment.presenter!!
                val size = LinkageRecordManager.getRecords().size
                if(!presenter.linkageRecords.items.isNullOrEmpty()) {
                    val list = presenter.linkageRecords.items

                    if (!list.isNullOrEmpty()) {
                        val executeTime = list.last().executeTime
                        val repeatCount = presenter.repeatCount
                        HikConvergenceRepository.getLinkageRecordInfo(size, repeatCount, executeTime)
                            .asyncGet(MoreLinkageRecordsListener(presenter))
                    }
                }
            }
        }

        // 列表为空，或第一项在吸顶分组头下方完全可见时返回true
        view.findViewById<MyPullToRefreshRecyclerView>(R.id.linkage_record_list)?.setFirstItemVisibleListener(MyPullToRefreshRecyclerView.GetFirstItemVisible { top ->

            val recyclerView = view.findViewById<MyPullToRefreshRecyclerView>(R.id.linkage_record_list)?.refreshableView as RecyclerView
            // A missing or empty adapter counts as being at the top, so pull-down refresh stays
            // possible on an empty list.
            if (adapter == null || adapter!!.itemCount == 0) {
                return@GetFirstItemVisible true
            }
            val firstVisibleChildView = recyclerView.getChildAt(0)
            // The first child must sit at least one 35dp group header below the list's top,
            // matching the sticky header height. For example, at 3x density with the list top at
            // 0, a child top of 105px passes and 104px fails.
            return@GetFirstItemVisible firstVisibleChildView != null && top == 0 && firstVisibleChildView.top - DensityUtil.dip2px(context, 35f) >= view.findViewById<MyPullToRefreshRecyclerView>(R.id.linkage_record_list)!!.top


        })


        LogUtil.debug("LinkageRecordListFragment","${this}initData: ")
        // Groups each position by the formatted trigger time of the stored record, which must be a
        // UILinkageRecordInfo for the cast to succeed. A position outside the store yields null,
        // so it gets no header.
        val builder = StickyDecoration.Builder.init(GroupListener { position ->

            if (LinkageRecordManager.getRecords().size > position && position >= 0) {
                val tempDate = Calendar.getInstance()
                tempDate.timeInMillis = (LinkageRecordManager.getRecords()[position] as UILinkageRecordInfo).triggerTime
                return@GroupListener formatMessageTime(tempDate)
            } else {
                return@GroupListener null
            }
        })
            .setGroupBackground(this@LinkageRecordListFragment.resources.getColor(R.color.black_white_bg))
            .setGroupHeight(DensityUtil.dip2px(context, 35f))
            .setDivideColor(this@LinkageRecordListFragment.resources.getColor(R.color.c13)).setDivideHeight(DensityUtil.dividerHeight(context)).setTextSideMargin(DensityUtil.dip2px(context, 10f))
        // 获取内部的RecyclerView
        val recyclerView = view.findViewById<MyPullToRefreshRecyclerView>(R.id.linkage_record_list)?.refreshableView as RecyclerView
        // The adapter is created for each view, and every callback below refills it from
        // LinkageRecordManager through setRecords.
        adapter = MessageLinkageRecordAdapter(recyclerView.context)
        recyclerView.adapter = adapter


        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false))

        // Draws the sticky date headers from the group callback above, 35dp high with 10dp text
        // margins and a divider line.
        val itemDecoration = builder.build()
        recyclerView.setLayoutManager(recyclerView.layoutManager)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    // A fling is stopped as soon as it starts settling, so the list only moves
                    // while it is being dragged.
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // 惯性滑动时立即停止
                        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                            recyclerView.stopScroll()
                        }
                    }

                }
        )
        // Retry shows the spinner and repeats the first-page load through the presenter.
        view.findViewById<TextView>(R.id.retry_button)?.setOnClickListener {
            showLoadingIndicator()
            presenter!!.loadLinkageRecords()
        }

        // On first creation the spinner is shown and a load starts. A recreated view instead
        // reuses the stored records and shows the empty view when the store holds none.
        if(!dataLoaded){
            showLoadingIndicator()
            presenter!!.loadLinkageRecords()
        } else {
            adapter!!.setRecords(LinkageRecordManager.getRecords())
            view.findViewById<ProgressBar>(R.id.progress_loading)?.visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.no_record_view)?.visibility =
                if (LinkageRecordManager.getRecords().isEmpty()) View.VISIBLE else View.GONE
        }
        dataLoaded = true
    }

    override fun showList(list: List<LinkageRecordInfo>, noMoreState: Int, append: Boolean) {
        super.showList(list, noMoreState, append)
    }

    /**
     * A first page replaces the whole store, and a null items list counts as empty.
     */
    override fun showRecords(records: PageList<LinkageRecordInfo>) {
        val list = records.items ?: mutableListOf()
        LinkageRecordManager.clear()
        LinkageRecordManager.addRecords(list)
        view?.findViewById<MyPullToRefreshRecyclerView>(R.id.linkage_record_list)?.onRefreshComplete()
        view?.findViewById<ProgressBar>(R.id.progress_loading)?.visibility = View.GONE

        if (LinkageRecordManager.getRecords().isEmpty()) {
            view?.findViewById<LinearLayout>(R.id.refresh_layout)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.no_record_view)?.visibility = View.VISIBLE
        } else {
            adapter!!.setRecords(LinkageRecordManager.getRecords())
            view?.findViewById<LinearLayout>(R.id.refresh_layout)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.no_record_view)?.visibility = View.GONE
            // Load-more stays enabled only when the page held 15 or more items; for example, 15
            // items keep the footer active and 14 disable it.
            view?.findViewById<MyPullToRefreshRecyclerView>(R.id.linkage_record_list)?.setFooterRefreshEnabled(records.items.size >= 15)
        }
    }

    /**
     * Ends any pull in progress, empties both the store and the adapter, and shows refresh_layout
     * in place of the spinner and the empty view.
     */
    override fun showRecordList() {

        view?.findViewById<MyPullToRefreshRecyclerView>(R.id.linkage_record_list)?.onRefreshComplete()
        LinkageRecordManager.clear()
        adapter!!.setRecords(LinkageRecordManager.getRecords())
        view?.findViewById<ProgressBar>(R.id.progress_loading)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.refresh_layout)?.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.no_record_view)?.visibility = View.GONE
    }

    /**
     * The new page is added after the stored records and the whole store goes to the adapter
     * again, so the sticky headers and the next paging offset both see the new items.
     */
    override fun appendRecords(records: PageList<LinkageRecordInfo>) {
        LogUtil.debug(
            "LinkageRecordListFragment",
            "getMoreLinkageRecordsSuccess pageListSize:" + records.items.size
        )
        val list = records.items ?: mutableListOf()
        LinkageRecordManager.addRecords(list)
        adapter!!.setRecords(LinkageRecordManager.getRecords())
        view?.findViewById<MyPullToRefreshRecyclerView>(R.id.linkage_record_list)?.onRefreshComplete()
        view?.findViewById<MyPullToRefreshRecyclerView>(R.id.linkage_record_list)?.setFooterRefreshEnabled(records.items.size >= 15)
    }

    /**
     * Footer refresh is turned back on so the user can pull up again after a page fails to load.
     */
    override fun onLoadMoreFailed() {
        view?.findViewById<MyPullToRefreshRecyclerView>(R.id.linkage_record_list)?.onRefreshComplete()
        view?.findViewById<MyPullToRefreshRecyclerView>(R.id.linkage_record_list)?.setFooterRefreshEnabled(true)
    }


    /**
     * Dereferences view with !!, so it may only be called while the view exists, as it is from
     * onViewCreated and from the retry click.
     */
    private fun showLoadingIndicator() {
        view!!.findViewById<ProgressBar>(R.id.progress_loading).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.refresh_layout).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.no_record_view).visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object
}
