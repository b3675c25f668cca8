/*
 * Lists zones, with a filter label that opens a partition action sheet and a play button on each
 * row that opens live view. The view is inflated once and reused. showZone creates the adapter and
 * its click listener on the first call and afterwards only replaces the data. The action sheet is
 * stored on the host activity and built from its subsysItems on the first filter tap, with the
 * activity as its listener.
 */
package com.hikvision.hikconnect.acusence.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.acusence.R
import com.hikvision.hikconnect.acusence.main.adapter.ZoneAdapter
import com.hikvision.hikconnect.acusence.main.model.ZoneInfo
import com.hikvision.hikconnect.acusence.util.AcuSenceDataManager
import com.hikvision.hikconnect.axiom2.widget.LinearLayoutManagerForScrollable
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.arouter.LivePlayService
import com.hikvision.hikconnect.acusence.main.model.SubsysActionItemInfo
import com.hikvision.hikconnect.acusence.widget.ActionSheetListDialog

class ZoneFragment : BaseFragment(), ZoneAdapter.OnPlayClickListener {
    var recyclerView: RecyclerView? = null
    var adapter: ZoneAdapter? = null

    private var contentView: View? = null
    private var layoutManager: LinearLayoutManagerForScrollable? = null

    private val configKey: String? = AcuSenceDataManager.currentId

    var filterView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflation runs only while contentView is null, so a recreated view keeps the same
        // listeners and layout manager.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_zone_acusence, container, false)
            filterView = contentView?.findViewById(R.id.tv_filter_subsys)
            filterView?.setOnClickListener { _ ->
                val mainActivity = (activity as AcuSenceMainActivity)
                // The sheet is created lazily and kept on the activity, so every later tap shows
                // the same instance.
                if (mainActivity.subsysActionSheet == null) {
                    mainActivity.subsysActionSheet = ActionSheetListDialog<SubsysActionItemInfo>(mainActivity, mainActivity.subsysItems, mainActivity)
                }
                mainActivity.subsysActionSheet?.show()
            }

            recyclerView = contentView?.findViewById(R.id.rv_zone)
            layoutManager = LinearLayoutManagerForScrollable(activity!!)
            // Scrolling starts off, so the list stays still until setScrollEnabled(true) turns on
            // both the layout manager and nested scrolling.
            layoutManager?.scrollEnabled = false
            recyclerView?.layoutManager = layoutManager
            // This tells RecyclerView that adapter changes do not change its own size, which lets
            // it skip a relayout of itself.
            recyclerView?.setHasFixedSize(true)
            recyclerView?.isNestedScrollingEnabled = false
        }

        return contentView
    }

    override fun onPlayClick(position: Int) {
        val livePlay = ARouter.getInstance().navigation(LivePlayService::class.java)
        // The id read from AcuSenceDataManager when the fragment was constructed is passed with
        // the row position, and configKey!! throws if that id was null.
        livePlay.openLivePlayByCameraId(activity, configKey!!, position)
    }

    /**
     * Shows the zones; a tap on one is handled by ZoneItemClickListener, its play button opens the
     * zone's channel.
     */
    fun showZone(zoneList: List<ZoneInfo>) {
        // The copy gives the adapter its own ArrayList, separate from the list the caller passed
        // in.
        val list = ArrayList<ZoneInfo>(zoneList)
        if (adapter == null) {
            adapter = ZoneAdapter(list, this)
            adapter?.setOnItemClickListener(ZoneItemClickListener(this))
            recyclerView?.adapter = adapter
        } else {
            adapter?.setNewData(list)
        }
    }

    fun setScrollEnabled(enabled: Boolean) {
        layoutManager?.scrollEnabled = enabled
        recyclerView?.isNestedScrollingEnabled = enabled
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
