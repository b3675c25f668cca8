/*
 * Shows the flow groups as a pull-to-refresh list that the presenter fills. The activity owns the
 * mutable list the adapter reads, and the presenter callbacks (showGroupList, updateReportTime,
 * showErrorMessage) replace or patch that list, then notify the adapter. Taps are routed by item
 * type: a group row opens the device connect screen, the empty placeholder reloads, and the report
 * row opens the passenger flow screen. The expand action on a group opens grouping config.
 * onRestart reloads local data and starts auto refresh, and onStop stops it, so the two calls pair
 * across each stop and return.
 */
package com.hikvision.hikconnect.flow.control.group.view

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.hikvision.hikconnect.flow.control.R
import com.hikvision.hikconnect.flow.control.connect.view.FlowDeviceConnectActivity
import com.hikvision.hikconnect.flow.control.group.contract.FlowGroupListContract
import com.hikvision.hikconnect.flow.control.group.model.FlowGroupEmptyModel
import com.hikvision.hikconnect.flow.control.group.model.FlowGroupModel
import com.hikvision.hikconnect.flow.control.group.model.FlowGroupReportModel
import com.hikvision.hikconnect.flow.control.group.presenter.FlowGroupListPresenter
import com.hikvision.hikconnect.flow.control.groupconfig.GroupingConfigActivity
import com.hikvision.hikconnect.flow.control.report.PassengerFlowActivity
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.util.Utils
import kotlinx.android.synthetic.main.activity_flow_group_list.*

class FlowGroupListActivity : BaseActivity(), FlowGroupListContract.View {

    // Assigned in onCreate before the first loadData call, so presenter callbacks that arrive
    // after that can use it.
    private lateinit var mPullToRefreshLayout: PullToRefreshRecyclerView

    // Built on first use, which is the loadData call at the end of onCreate; the activity passes
    // itself as the view.
    private val mPresenter by lazy { FlowGroupListPresenter(this) }

    // Shared by reference with the adapter and holding mixed item types. It is only ever changed
    // in place and followed by a notify call, so the adapter never holds a stale copy.
    private val flowGroupUiDataList = arrayListOf<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_group_list)

        title_bar.setTitle(getString(R.string.flow_c_statistics))
        title_bar.setOnBackClickListener(View.OnClickListener { onBackPressed() })

        mPullToRefreshLayout = flow_group_list_rv
        with(mPullToRefreshLayout) {
            setLoadingLayoutCreator(object : PullToRefreshBase.LoadingLayoutCreator() {
                // A true flag means the header, which gets the style without a time line; a false
                // flag gets the normal footer.
                override fun createLoadingLayout(context: Context, headerOrFooter: Boolean): LoadingLayout {
                    if (headerOrFooter) {
                        return PullToRefreshHeader(context, PullToRefreshHeader.Style.NO_TIME)
                    }
                    return PullToRefreshFooter(context, PullToRefreshFooter.Style.NORMAL)
                }
            })

            // A pull-down reload skips the dialog. The header spinner is stopped later by
            // finishRefresh, in either showGroupList or showErrorMessage.
            setOnRefreshListener { _, _ ->
                loadData(false)
            }

            // Only pulling from the top refreshes; showGroupList also turns the footer off after
            // each load.
            setMode(IPullToRefresh.Mode.PULL_FROM_START)
            (refreshableView as RecyclerView).let { refreshableView ->
                refreshableView.adapter =
                    FlowGroupAdapter(flowGroupUiDataList, object : FlowGroupAdapter.ICallbackListener {
                        override fun onItemClick(position: Int) {
                            // The position indexes the same list the adapter renders, so the item
                            // matches the tapped row.
                            val item = flowGroupUiDataList[position]

                            if (item is FlowGroupModel) {
                                val intent = Intent(
                                    refreshableView.context, FlowDeviceConnectActivity::class.java
                                )
                                intent.putExtra("FLOW_GROUP_ID", item.groupId)
                                startActivity(intent)
                            }
                            else if (item is FlowGroupEmptyModel) {
                                // Tapping the empty placeholder retries the load with the dialog
                                // shown.
                                loadData(true)
                            }
                            else if (item is FlowGroupReportModel) {
                                PassengerFlowActivity.start(refreshableView.context)
                            }
                        }

                        override fun onExpandClick(position: Int) {
                            // Only group rows react to expand; any other item type is ignored.
                            val item = flowGroupUiDataList[position]
                            if (item is FlowGroupModel) {
                                val intent = Intent(
                                    refreshableView.context, GroupingConfigActivity::class.java
                                )
                                intent.putExtra("FLOW_GROUP_ID", item.groupId)
                                startActivity(intent)
                            }
                        }
                    })


                // Change animations are turned off on the next line, so notifyItemChanged(0) from
                // updateReportTime rebinds the report row in place without a cross-fade.
                refreshableView.layoutManager = LinearLayoutManager(refreshableView.context)
                (refreshableView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                // Leaves a gap above the first item only
                refreshableView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    // Computed once, on the first offset query: 10dp converted to pixels for this
                    // context.
                    private val padding by lazy { Utils.dpToPx(refreshableView.context, 10f) }

                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        outRect.set(0, if (parent.getChildLayoutPosition(view) == 0) padding else 0, 0, 0)
                    }
                })
            }
        }

        // The first load shows the dialog, because no pull gesture is giving feedback yet.
        loadData(true)
    }

    private fun loadData(showDialog: Boolean) {
        mPresenter.refresh(showDialog)
    }

    // Runs only when returning to a stopped activity, not on first launch. The list is refreshed
    // from local data, and auto refresh resumes after onStop halted it.
    override fun onRestart() {
        super.onRestart()
        mPresenter.refreshListLocal()
        mPresenter.startAutoRefresh()
    }

    override fun onStop() {
        super.onStop()
        mPresenter.stopAutoRefresh()
    }

    override fun showErrorMessage(errorMsg: String) {
        // Ends the pull spinner first, so a failed load does not leave the list stuck in
        // refreshing state.
        finishRefresh()
        showToast(errorMsg)
    }

    override fun updateReportTime(reportTime: String) {
        // Patches row 0 only when it exists and is a report model; otherwise the new time is
        // dropped. For example, with the list [report, group], the report's content is replaced
        // and only row 0 is rebound.
        if (flowGroupUiDataList.size > 0) {
            val item = flowGroupUiDataList[0]
            if (item is FlowGroupReportModel) {
                item.content = reportTime
                mPullToRefreshLayout.refreshableView?.adapter?.notifyItemChanged(0)
            }
        }
    }

    override fun showGroupList(groupList: List<Any>) {
        finishRefresh()
        // The whole list is replaced, so a full notifyDataSetChanged is used instead of per-item
        // notifications.
        flowGroupUiDataList.clear()
        flowGroupUiDataList.addAll(groupList)
        mPullToRefreshLayout.refreshableView?.adapter?.notifyDataSetChanged()
        // Applied after every load, so paging up from the bottom stays unavailable.
        mPullToRefreshLayout.setFooterRefreshEnabled(false)
    }

    private fun finishRefresh() {
        mPullToRefreshLayout.onRefreshComplete()
    }

}
