/*
 * Binds a list of alarm-hub subsystem status items into cards, each with stay, away, disarm and
 * clear controls and a two-tab area that shows either zones or wireless devices. The item whose
 * subsysId is -1 becomes a summary card: it shows a two-column grid of subsystems and a content
 * area that wraps its height, while every other card gets a fixed area of maxHeight. Button taps
 * are passed on to AxiomMainClickListener. Tab switches and retry taps instead change fields on
 * the shared SubsysStatusInfo objects and redraw the whole list with notifyDataSetChanged. Zone
 * and device adapters for ordinary subsystems are cached by subsysId so a rebind can refresh them
 * instead of replacing them.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.SubsysStatusInfo
import com.hikvision.hikconnect.alarmhost.axiom.view.AllSubsysAdapter
import com.hikvision.hikconnect.alarmhost.axiom.view.GridItemDecoration
import com.hikvision.hikconnect.alarmhost.axiom.view.OnItemClickListener
import com.hikvision.hikconnect.alarmhost.axiom.view.ZoneAdapter
import com.hikvision.hikconnect.axiom2.widget.LinearLayoutManagerForScrollable
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmWay
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomDeviceType
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.util.LogUtil

class AxiomMainNewAdapter(
    private val context: Context,
    private val subsysList: List<SubsysStatusInfo>,
    private val listener: AxiomMainClickListener,
    private val maxHeight: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    AllSubsysAdapter.AllSubsysClickListener {

    /**
     * Kept after the first summary bind so later binds can refresh the grid through it, because
     * the grid recycler then already holds this adapter.
     */
    private var allSubsysAdapter: AllSubsysAdapter? = null
    private val tag = AxiomMainNewAdapter::class.java.simpleName
    private val inflater = LayoutInflater.from(context)
    /**
     * Read once when the adapter is constructed, so every card shows the same device icon until a
     * new adapter is built.
     */
    private val deviceModel = AxiomHubDataManager.getInstance().deviceType
    /**
     * There is a single view type, so every item, summary or not, inflates the same layout and
     * onBindViewHolder decides which parts are visible.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = inflater.inflate(R.layout.item_axiom_subsys_new_layout, parent, false)
        return ViewHolder(root)
    }

    /**
     * Maps the zone list's selected and cancelled callbacks to the host's zone click and zone long
     * click.
     */
    private val zoneItemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemSelected(position: Int) {
            listener.onZoneClick(position)
        }

        override fun onItemCancelled(position: Int) {
            listener.onZoneLongClick(position)
        }
    }
    /**
     * Keyed by subsysId, so each subsystem keeps its own zone adapter across rebinds. Entries are
     * only added or replaced, never removed.
     */
    private val zoneAdapters = SparseArray<ZoneAdapter>()
    private val extDeviceAdapters = SparseArray<ExtDeviceAdapter>()
    /**
     * Device lists only report selection. A cancelled event is ignored.
     */
    private val deviceItemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemSelected(position: Int) {
            listener.onDeviceClick(position)
        }

        override fun onItemCancelled(position: Int) {
        }
    }

    /**
     * Decides the card's layout from the item's fields: level picks the tab, armed or bypassed
     * picks the load-failure text, subsysId -1 picks the summary layout, and name picks the
     * highlighted arm mode. Click listeners are reattached on every bind so they capture the info
     * object for the current position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val deviceType: AxiomDeviceType = AxiomDeviceType.getDeviceTypeByModel(deviceModel)
        viewHolder.deviceIcon.setImageResource(deviceType.bigResId)
        val info = subsysList[position]
        // Switching tabs changes the model rather than the views. The full refresh then rebinds
        // this card, and the level check below shows the chosen tab.
        viewHolder.zoneText.setOnClickListener {
            info.level = 1
            notifyDataSetChanged()
        }

        viewHolder.wirelessDeviceText.setOnClickListener {
            info.level = 2
            notifyDataSetChanged()
        }

        Platform.isDebugBuild()
        viewHolder.addDeviceIcon.visibility = View.VISIBLE
        viewHolder.addDeviceIcon.setOnClickListener {
            listener.addDevice()
        }

        // A new layout manager is created on each bind, so scroll settings never carry over from a
        // recycled holder.
        val layoutManager: LinearLayoutManagerForScrollable = LinearLayoutManagerForScrollable(context)
        // The summary card never scrolls its lists. Any other card scrolls only while fault is
        // true, so subsysId 2 with fault false stays fixed.
        layoutManager.scrollEnabled = if (info.subsysId == -1) false else info.fault
        viewHolder.zoneRecycler.layoutManager = layoutManager

        val deviceLayoutManager: LinearLayoutManagerForScrollable = LinearLayoutManagerForScrollable(context)
        deviceLayoutManager.scrollEnabled = if (info.subsysId == -1) false else info.fault
        viewHolder.deviceRecycler.layoutManager = deviceLayoutManager

        // Level 1 shows the zones tab. Any other level value, not only 2, falls through to the
        // wireless device tab.
        if (info.level == 1) {
            viewHolder.zoneText.isSelected = true
            viewHolder.wirelessDeviceText.isSelected = false
            viewHolder.zoneBar.visibility = View.VISIBLE
            viewHolder.wirelessBar.visibility = View.GONE
            viewHolder.deviceRecycler.visibility = View.GONE
            viewHolder.deviceLoadFailText.visibility = View.GONE
            // A true armed flag hides the zone list and shows the zone load-failure text in its
            // place. Otherwise an empty or null zone list shows the no-zone message.
            if (info.armed) {
                viewHolder.zoneRecycler.visibility = View.GONE
                viewHolder.addDeviceText.visibility = View.GONE
                viewHolder.zoneLoadFailText.visibility = View.VISIBLE
            } else {
                val zoneList = info.zoneList
                if (zoneList.isNullOrEmpty()) {
                    viewHolder.zoneRecycler.visibility = View.GONE
                    viewHolder.addDeviceText.visibility = View.VISIBLE
                    viewHolder.addDeviceText.setText(R.string.no_zone)
                    viewHolder.zoneLoadFailText.visibility = View.GONE
                } else {
                    viewHolder.zoneRecycler.visibility = View.VISIBLE
                    viewHolder.addDeviceText.visibility = View.GONE
                    viewHolder.zoneLoadFailText.visibility = View.GONE
                }
            }
        } else {
            viewHolder.wirelessDeviceText.isSelected = true
            viewHolder.zoneText.isSelected = false
            viewHolder.wirelessBar.visibility = View.VISIBLE
            viewHolder.zoneBar.visibility = View.GONE
            viewHolder.zoneRecycler.visibility = View.GONE
            viewHolder.zoneLoadFailText.visibility = View.GONE
            // A true bypassed flag plays the same role for devices, showing the device
            // load-failure text instead of the list or the no-device message.
            if (info.bypassed) {
                viewHolder.deviceLoadFailText.visibility = View.VISIBLE
                viewHolder.addDeviceText.visibility = View.GONE
                viewHolder.deviceRecycler.visibility = View.GONE
            } else {
                val extDeviceList = info.extDeviceList
                if (extDeviceList.isNullOrEmpty()) {
                    viewHolder.deviceRecycler.visibility = View.GONE
                    viewHolder.addDeviceText.visibility = View.VISIBLE
                    viewHolder.addDeviceText.setText(R.string.no_device)
                    viewHolder.deviceLoadFailText.visibility = View.GONE
                } else {
                    viewHolder.deviceLoadFailText.visibility = View.GONE
                    viewHolder.addDeviceText.visibility = View.GONE
                    viewHolder.deviceRecycler.visibility = View.VISIBLE
                }
            }
        }

        // subsysId -1 marks the summary item that covers all subsystems
        if (info.subsysId == -1) {
            // No single arm mode applies to every subsystem, so none of the three mode buttons is
            // highlighted on the summary card.
            viewHolder.awayArmText.isSelected = false
            viewHolder.stayArmText.isSelected = false
            viewHolder.disarmText.isSelected = false
            viewHolder.oneKeyAlarmText.visibility = if (info.alarming) View.VISIBLE else View.INVISIBLE
            viewHolder.moreText.visibility = View.INVISIBLE
            viewHolder.allSubsysOperateText.visibility = View.VISIBLE
            viewHolder.tabLayout.visibility = View.VISIBLE
            viewHolder.addDeviceIcon.visibility = View.GONE
            viewHolder.zoneFrame.visibility = View.VISIBLE
            viewHolder.allSubsysStatusLayout.visibility = View.VISIBLE
            // Here the content area wraps its height, unlike the fixed maxHeight used for ordinary
            // cards below.
            val params = viewHolder.zoneFrame.layoutParams as LinearLayout.LayoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            viewHolder.zoneFrame.layoutParams = params
            viewHolder.alarmingText.visibility = View.GONE
            viewHolder.armingText.visibility = View.GONE
            viewHolder.clearText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.all_subsys_clear_alarm_selector, 0, 0)

            val gridLayoutManager: GridLayoutManager = GridLayoutManager(context, 2)
            viewHolder.subsysRecycler.layoutManager = gridLayoutManager
            // Without this check, each rebind of a recycled holder would add another decoration
            // and stack the grid spacing.
            if (viewHolder.subsysRecycler.itemDecorationCount == 0) {
                viewHolder.subsysRecycler.addItemDecoration(GridItemDecoration(context))
            }
            // The grid adapter is built only on the first bind of this recycler and shares the
            // summary item's subsysList. If that list is null, the !! throws.
            if (viewHolder.subsysRecycler.adapter == null) {
                allSubsysAdapter = AllSubsysAdapter(context, info.subsysList!!, this)
                viewHolder.subsysRecycler.adapter = allSubsysAdapter
            } else {
                allSubsysAdapter?.notifyDataSetChanged()
            }
            viewHolder.subsysRecycler.setHasFixedSize(true)
            viewHolder.subsysRecycler.isNestedScrollingEnabled = false
            // The summary card's zone and device adapters are rebuilt on every bind and are not
            // stored in the caches.
            info.zoneList?.let {
                val zoneAdapter = ZoneAdapter(context, it, zoneItemClickListener, info.subsysId)
                viewHolder.zoneRecycler.adapter = zoneAdapter
            }
            info.extDeviceList?.let {
                val deviceAdapter = ExtDeviceAdapter(context, it, deviceItemClickListener, info.subsysId)
                viewHolder.deviceRecycler.adapter = deviceAdapter
            }
        } else {
            // The arm mode comes from matching name against the ArmWay values. If name matches
            // none of them, the previous highlight and armingText visibility on a recycled holder
            // are left unchanged.
            if (info.name == ArmWay.AWAY.value) {
                viewHolder.awayArmText.isSelected = true
                viewHolder.stayArmText.isSelected = false
                viewHolder.disarmText.isSelected = false
                viewHolder.armingText.visibility = View.GONE
            } else if (info.name == ArmWay.STAY.value) {
                viewHolder.stayArmText.isSelected = true
                viewHolder.awayArmText.isSelected = false
                viewHolder.disarmText.isSelected = false
                viewHolder.armingText.visibility = View.GONE
            } else if (info.name == ArmWay.DISARM.value) {
                viewHolder.disarmText.isSelected = true
                viewHolder.awayArmText.isSelected = false
                viewHolder.stayArmText.isSelected = false
                viewHolder.armingText.visibility = View.GONE
            } else if (info.name == ArmWay.ARMING.value) {
                viewHolder.disarmText.isSelected = false
                viewHolder.stayArmText.isSelected = false
                viewHolder.awayArmText.isSelected = false
                // While arming, a true checked flag hides the arming text. The same flag also
                // starts the alarm animation below.
                if (info.checked) {
                    viewHolder.armingText.visibility = View.GONE
                } else {
                    viewHolder.armingText.visibility = View.VISIBLE
                }
            }
            viewHolder.moreText.visibility = View.VISIBLE
            viewHolder.allSubsysOperateText.visibility = View.GONE
            viewHolder.tabLayout.visibility = View.VISIBLE
            Platform.isDebugBuild()
            viewHolder.addDeviceIcon.visibility = View.VISIBLE
            viewHolder.zoneFrame.visibility = View.VISIBLE
            viewHolder.allSubsysStatusLayout.visibility = View.GONE
            viewHolder.oneKeyAlarmText.visibility = if (info.alarming) View.VISIBLE else View.INVISIBLE

            // A checked item shows the alarming text and an animated clear icon. The drawable is
            // fetched on each bind and started only if it is not already running.
            if (info.checked) {
                viewHolder.alarmingText.visibility = View.VISIBLE
                val animationDrawable =
                    context.resources.getDrawable(R.drawable.clear_alarm_new_anim) as AnimationDrawable
                viewHolder.clearText.setCompoundDrawablesWithIntrinsicBounds(null, animationDrawable, null, null)
                if (!animationDrawable.isRunning) {
                    animationDrawable.start()
                }
            } else {
                viewHolder.alarmingText.visibility = View.INVISIBLE
                viewHolder.clearText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.all_subsys_clear_alarm_selector, 0, 0)
            }
            // Ordinary cards use a fixed content height of maxHeight, so every subsystem card is
            // the same size whatever its list length.
            val params = viewHolder.zoneFrame.layoutParams as LinearLayout.LayoutParams
            params.height = maxHeight
            LogUtil.printDebug(tag, "height:" + params.height)
            viewHolder.zoneFrame.layoutParams = params
            info.zoneList?.let {
                // A new adapter is built and cached when the recycler has none, when the cache has
                // none for this id, or when the attached adapter's displayMode differs from
                // subsysId. For example, a holder last bound to subsystem 1 that is now bound to
                // subsystem 3 gets a fresh adapter, which replaces the cached entry for 3.
                // Otherwise the cached adapter is only notified.
                var zoneAdapter = zoneAdapters[info.subsysId]
                if (viewHolder.zoneRecycler.adapter == null || zoneAdapter == null
                    || (viewHolder.zoneRecycler.adapter as ZoneAdapter).displayMode != info.subsysId
                ) {
                    zoneAdapter = ZoneAdapter(context, it, zoneItemClickListener, info.subsysId)
                    viewHolder.zoneRecycler.adapter = zoneAdapter
                    zoneAdapters.put(info.subsysId, zoneAdapter)
                } else {
                    zoneAdapter.notifyDataSetChanged()
                }
            }
            // Follows the same reuse rule as zones, using the device cache and the attached
            // adapter's subId.
            info.extDeviceList?.let {
                var deviceAdapter = extDeviceAdapters[info.subsysId]
                if (deviceAdapter == null || viewHolder.deviceRecycler.adapter == null || (viewHolder.deviceRecycler.adapter as ExtDeviceAdapter).subId != info.subsysId
                ) {
                    deviceAdapter = ExtDeviceAdapter(context, it, deviceItemClickListener, info.subsysId)
                    viewHolder.deviceRecycler.adapter = deviceAdapter
                    extDeviceAdapters.put(info.subsysId, deviceAdapter)
                } else {
                    deviceAdapter.notifyDataSetChanged()
                }
            }
        }
        // A retry clears armed on every item, not just this one, so all cards leave the failure
        // state before the host is asked to reload zones.
        viewHolder.zoneLoadFailText.setOnClickListener(View.OnClickListener {
            for (status in subsysList) {
                status.armed = false
            }
            notifyDataSetChanged()
            listener.retryZoneLoad()
        })
        // Clears bypassed on every item before the host reloads devices, as the zone retry does
        // with armed.
        viewHolder.deviceLoadFailText.setOnClickListener(View.OnClickListener {
            for (status in subsysList) {
                status.bypassed = false
            }
            notifyDataSetChanged()
            listener.retryDeviceLoad()
        })
        // The arm, disarm and clear buttons call the all-subsystem callbacks on the summary card
        // and the per-id callbacks with subsysId on other cards.
        viewHolder.stayArmText.setOnClickListener {
            if (info.subsysId == -1) {
                listener.stayArmAll()
            } else {
                listener.stayArm(info.subsysId)
            }
        }
        viewHolder.awayArmText.setOnClickListener {
            if (info.subsysId == -1) {
                listener.awayArmAll()
            } else {
                listener.awayArm(info.subsysId)
            }
        }
        viewHolder.disarmText.setOnClickListener {
            if (info.subsysId == -1) {
                listener.disarmAll()
            } else {
                listener.disarm(info.subsysId)
            }
        }
        viewHolder.clearText.setOnClickListener {
            if (info.subsysId == -1) {
                listener.clearAlarmAll()
            } else {
                listener.clearAlarm(info.subsysId)
            }
        }
        viewHolder.moreText.setOnClickListener {
            listener.showMore()
        }
        viewHolder.oneKeyAlarmText.setOnClickListener {
            listener.oneKeyAlarm()
        }
    }

    /**
     * One card per status item, with the summary item counted like any other.
     */
    override fun getItemCount(): Int {
        return subsysList.size
    }

    /**
     * The grid shows the summary item's list (the enabled subsystems), so the position picks the
     * subsystem from it.
     */
    override fun onItemClick(position: Int) {
        // Requires the summary item to sit at index 0 with a non-null subsysList. Otherwise the
        // list access or !! throws.
        listener.openSubsys(subsysList[0].subsysList!![position].subsysId)
    }

    /**
     * Looks up every child view once per holder, so binds only set state on the stored references.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val statusLayout = view.findViewById<LinearLayout>(R.id.ly_status)
        val deviceIcon = view.findViewById<ImageView>(R.id.iv_device)
        val alarmingText = view.findViewById<TextView>(R.id.tv_alarming)
        val armingText = view.findViewById<TextView>(R.id.tv_arming)
        val allSubsysOperateText = view.findViewById<TextView>(R.id.tv_all_subsys_operate)
        val awayArmText = view.findViewById<TextView>(R.id.tv_away_arm)
        val stayArmText = view.findViewById<TextView>(R.id.tv_stay_arm)
        val disarmText = view.findViewById<TextView>(R.id.tv_disarm)
        val clearText = view.findViewById<TextView>(R.id.tv_clear)
        val moreText = view.findViewById<TextView>(R.id.tv_more)
        val oneKeyAlarmText = view.findViewById<TextView>(R.id.tv_one_key_alarm)
        val tabLayout = view.findViewById<RelativeLayout>(R.id.rly_tab)
        val zoneText = view.findViewById<TextView>(R.id.tv_zone)
        val zoneBar = view.findViewById<View>(R.id.zone_bar)
        val wirelessDeviceText = view.findViewById<TextView>(R.id.tv_wireless_device)
        val wirelessBar = view.findViewById<View>(R.id.wireless_bar)
        val addDeviceIcon = view.findViewById<ImageView>(R.id.iv_add_device)
        val zoneFrame = view.findViewById<FrameLayout>(R.id.fl_rv)
        val zoneRecycler = view.findViewById<RecyclerView>(R.id.rv_zone)
        val addDeviceText = view.findViewById<TextView>(R.id.tv_add_device)
        val zoneLoadFailText = view.findViewById<TextView>(R.id.tv_zone_load_fail)
        val deviceRecycler = view.findViewById<RecyclerView>(R.id.rv_device)
        val deviceLoadFailText = view.findViewById<TextView>(R.id.tv_device_load_fail)
        val allSubsysStatusLayout = view.findViewById<LinearLayout>(R.id.ly_all_subsys_status)
        val subsysRecycler = view.findViewById<RecyclerView>(R.id.rv_subsystem)

    }

    /**
     * Implemented by the host screen. Each arm, disarm and clear action has an All variant that
     * takes no id and a per-subsystem variant that takes a subsysId. The zone and device callbacks
     * receive positions within the inner lists, not subsystem ids.
     */
    interface AxiomMainClickListener {
        fun stayArmAll()
        fun awayArmAll()
        fun disarmAll()
        fun clearAlarmAll()
        fun stayArm(subsysId: Int)
        fun awayArm(subsysId: Int)
        fun disarm(subsysId: Int)
        fun clearAlarm(subsysId: Int)
        fun openSubsys(subsysId: Int)
        fun addDevice()
        fun showMore()
        fun oneKeyAlarm()
        fun retryZoneLoad()
        fun retryDeviceLoad()
        fun onZoneClick(position: Int)
        fun onDeviceClick(position: Int)
        fun onZoneLongClick(position: Int)
    }

    companion object
}
