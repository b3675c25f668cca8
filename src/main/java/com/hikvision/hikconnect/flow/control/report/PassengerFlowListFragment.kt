/*
 * Shows a paged list of passenger-flow records that the user can narrow by a date range and a
 * filter item. Both filters live in three string fields that start empty. The filter screen
 * returns new values through onActivityResult, which rebuilds the chips in a horizontal selection
 * row, and deleting a chip clears its field. After any change the fragment calls reload() and then
 * loadData(true), which hands the current fields to PassengerFlowPresenter. The export button
 * builds a PassengerFlowLogsFilterInfo from the same fields.
 */
package com.hikvision.hikconnect.flow.control.report

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.flow.control.R
import com.hikvision.hikconnect.flow.control.filter.FilterActivity
import com.hikvision.hikconnect.library.view.LoadingContentLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.app.listfragment.BaseListFragment
import com.hikvision.hikconnect.sdk.app.listfragment.BaseRecycleViewAdapter
import com.hikvision.hikconnect.sdk.arouter.ExcelExportService
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasPassengerFlowListResp
import com.hikvision.hikconnect.sdk.util.DateTimeUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.TitleBar

@SuppressLint("LongLogTag")
class PassengerFlowListFragment : BaseListFragment<SaasPassengerFlowListResp.AlarmList>(), PassengerFlowContract.View {

    /**
     * Start of the chosen date range as returned by the filter screen; an empty string means no
     * range, and a date chip is only built when both dates are non-empty.
     */
    private var startDate: String = ""
    private var endDate: String = ""
    /**
     * Id of the chosen filter item, empty when none; it is sent to the presenter and, when set,
     * used as the export groupId.
     */
    private var filterItem: String = ""
    /**
     * Built lazily so the delete callback can refer to the adapter itself and to the fragment's
     * fields.
     */
    private val selectionAdapter: PassengerFlowSelectTermAdapter by lazy {
        PassengerFlowSelectTermAdapter(deleteCallback = { position ->
            try {
                val model = selectionAdapter.items.removeAt(position)
                // type 1: date range, type 2: filter item
                if (model.type == 1) {
                    startDate = ""
                    endDate = ""
                }
                if (model.type == 2) {
                    filterItem = ""
                }
                selectionAdapter.notifyDataSetChanged()
                if (selectionAdapter.isEmpty()) {
                    updateSelectionVisibility(false)
                } else {
                    updateSelectionVisibility(true)
                }
                // reload() comes before loadData(true), the same order used after a filter result.
                reload()
                loadData(true)
            } catch (e: Exception) {
                Log.e(TAG, "selectionAdapter delete exception")
            }
        })
    }
    /**
     * Kept so its icon can switch between the plain and the red version as filters are added or
     * removed.
     */
    private var filterButton: Button? = null

    companion object {
        private const val REQUEST_CODE_FILTER = 1001
        private const val TAG = "PassengerFlowListFragment"
    }

    override fun initViews() {
        refreshLayout = getCachedView(R.id.rv_passanger_flow) as PullToRefreshRecyclerView
        loadingLayout = getCachedView(R.id.ll_loading_content) as LoadingContentLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleBar = getCachedView(R.id.title_bar) as TitleBar
        titleBar.setTitle(R.string.flow_report_list_title)
        titleBar.addBackButton()
        filterButton = titleBar.addRightButton(
            R.drawable.icon_thermometry_filter,
            Utils.dpToPx(titleBar.context, 12f),
            View.OnClickListener {
                // Hands the current filter values to the filter screen.
                FilterActivity.startForFlowFilter(requireActivity(), filterItem, startDate, endDate)
            }
        )
        titleBar.addRightButton(
            R.drawable.icon_thermometry_export,
            Utils.dpToPx(titleBar.context, 20f),
            View.OnClickListener {
                // Exports records using the current filter values; the cast requires the host
                // activity to be a BaseActivity.
                ARouter.getInstance().navigation(ExcelExportService::class.java).exportLogsToExcel(
                    activity as BaseActivity, buildFilterInfo()
                )
            }
        )
        val selectList = getCachedView(R.id.rv_select) as RecyclerView
        selectList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        selectList.adapter = selectionAdapter
        // The first load sends the empty fields, so no date range or filter item applies.
        loadData(true)
    }

    override fun createAdapter(): BaseRecycleViewAdapter<SaasPassengerFlowListResp.AlarmList> {
        return PassengerFlowAdapter()
    }

    override fun loadData(loadMore: Boolean) {
        (presenter2 as PassengerFlowPresenter).loadPassengerFlowList(loadMore, startDate, endDate, filterItem)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_passenger_flow
    }

    override fun createPresenter(): BasePresenter {
        return PassengerFlowPresenter(this)
    }

    override fun showContent() {
        super.showContent()
        (getCachedView(R.id.tv_list_tip) as TextView).visibility = View.GONE
    }

    override fun showError() {
        super.showError()
        (getCachedView(R.id.tv_list_tip) as TextView).visibility = View.GONE
    }

    /**
     * The tip is shown only while no filter chip exists, whatever the load returned.
     */
    override fun finishLoading() {
        super.finishLoading()
        if (selectionAdapter.isEmpty()) {
            (getCachedView(R.id.tv_list_tip) as TextView).visibility = View.VISIBLE
        } else {
            (getCachedView(R.id.tv_list_tip) as TextView).visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other requests, or from a screen that was not confirmed, are ignored and
        // the filters stay unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FILTER) {
            var filterItemName: String = ""
            // With a null Intent the fields keep their earlier values, but the chips are still
            // rebuilt from them below.
            data?.let {
                startDate = it.getStringExtra("start_date_key") ?: ""
                endDate = it.getStringExtra("end_date_key") ?: ""
                filterItem = it.getStringExtra("filter_item_key") ?: ""
                filterItemName = it.getStringExtra("filter_item_name_key") ?: ""
            }
            val list = ArrayList<SelectionModel>()
            if (startDate.isNotEmpty() && endDate.isNotEmpty()) {
                list.add(
                    SelectionModel().apply {
                        type = 1
                        // Example: formatted dates A and B give the label "A-B".
                        time = DateTimeUtil.formatFilterDate(startDate)?.plus("-") + DateTimeUtil.formatFilterDate(endDate)
                    }
                )
            }
            if (filterItem.isNotEmpty()) {
                list.add(
                    SelectionModel().apply {
                        type = 2
                        // The chip shows the readable name, while extra keeps the id.
                        group = filterItemName
                        extra = filterItem
                    }
                )
            }
            // The chips are replaced as a whole, so a filter dropped on the filter screen also
            // loses its chip.
            if (list.isEmpty()) {
                selectionAdapter.clearItems()
                updateSelectionVisibility(false)
            } else {
                selectionAdapter.setItems(list)
                updateSelectionVisibility(true)
            }
            reload()
            loadData(true)

        }

    }

    /**
     * true shows the chip row and the red filter icon; false hides the row and restores the plain
     * icon.
     */
    private fun updateSelectionVisibility(visibility: Boolean) {
        if (visibility) {
            (getCachedView(R.id.rv_select) as RecyclerView).visibility = View.VISIBLE
            filterButton?.setBackgroundResource( R.drawable.icon_thermometry_filter_red)
        } else {
            (getCachedView(R.id.rv_select) as RecyclerView).visibility = View.GONE
            filterButton?.setBackgroundResource( R.drawable.icon_thermometry_filter)
        }

    }

    private fun buildFilterInfo(): PassengerFlowLogsFilterInfo {
        val info = PassengerFlowLogsFilterInfo()
        // Dates go through DateTimeUtil's start and end conversions even when empty.
        info.startTime = DateTimeUtil.toStartTime(startDate)
        info.endTime = DateTimeUtil.toEndTime(endDate)
        // groupId stays null unless a filter item is chosen.
        if (filterItem.isNotEmpty()) {
            info.groupId = filterItem
        }
        return info
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the cached references so views from the destroyed hierarchy are not returned once
        // the view is recreated.
        clearViewCache()
    }

    /**
     * 避免多次调用findViewById
     */
    private val viewCache:HashMap<Int,View?> = hashMapOf()

    /**
     * Looks each id up once per view hierarchy. A null result is not stored, so a missing view is
     * searched for again on the next call, and null is returned while the fragment has no view.
     */
    override fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if(null == view){
            val root = getView() ?: return null
            view = root.findViewById(id)
            viewCache[id] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache.clear()
    }
}
