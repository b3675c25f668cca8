/*
 * Binds message records to list rows: each row shows type, source device, time, an unread marker
 * and an expandable detail panel. In normal mode a tap expands one row at a time, marks it read in
 * memory and in the database, and refreshes the unread count. In check mode rows slide sideways to
 * show a checkbox. Selections are kept in checkStates, keyed by message id, which setData,
 * onCheckedChanged, isAllChecked and getCheckedIds all share. Views carry their row position as a
 * tag so the adapter itself can act as the single click, long-click and check listener for every
 * row.
 */
package com.hikvision.hikconnect.msg.page.evbeza

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import com.hikvision.hikconnect.library.view.recyclerview.widget.DensityUtil
import com.hikvision.hikconnect.msg.R
import com.hikvision.hikconnect.msg.detail.event.view.EventDetailHolderView
import com.hikvision.hikconnect.sdk.app.listfragment.BaseRecycleViewAdapter
import com.hikvision.hikconnect.sdk.message.MessageCtrl
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.evbeza.PyroDbManager
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroMsgInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.isNotNull
import com.ys.devicemgr.DeviceManager
import java.text.ParseException
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * @desc 报警列表适配器
 */
internal class PyroMessageListAdapter(private val context: Context) : BaseRecycleViewAdapter<PyroMsgInfo>(),
    View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Receives selection changes and long-press positions; every call is guarded, so leaving it
     * null just means no callbacks.
     */
    var listener: OnClickListener? = null
    private var checkMode: Boolean = false
    /**
     * Keys are msgId as a string. onCheckedChanged stores false as well as true, so readers must
     * test for true, not just presence.
     */
    var checkStates = HashMap<String, Boolean>()
    /**
     * The last row expanded by a tap; its showDetail is cleared on the next tap so the following
     * rebind collapses it.
     */
    private var expandedInfo: PyroMsgInfo? = null
    private var dbManager: PyroDbManager? = null
    /**
     * Refreshed whenever a row view is created; it picks which way check-mode rows are shifted.
     */
    private var isRtl = false

    init {
        dbManager = PyroDbManager.getInstance(context)
    }

    interface OnClickListener {

        fun onSelectionChanged()

        fun onItemLongClick(position: Int)
    }

    /**
     * An empty list returns before anything changes, so the current rows stay. Only true
     * selections carry over, e.g. old states {5:true, 7:false} with new ids 5, 7, 9 become
     * {5:true}.
     */
    fun setData(datas: List<PyroMsgInfo>) {
        if (datas.isNullOrEmpty()) {
            return
        }
        items.clear()
        val previousStates = checkStates
        checkStates = HashMap()
        try {
            datas.forEach {
                val msgId = it.msgId.toString()
                items.add(it)
                val wasChecked = previousStates[msgId]
                if (wasChecked.isNotNull()) {
                    if (wasChecked!!) {
                        checkStates[msgId] = wasChecked
                    }
                }
            }
        } catch (e: ParseException) {
        }

        notifyDataSetChanged()
    }

    override fun onCreateItemView(parent: ViewGroup, viewType: Int): View {
        isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL
        return LayoutInflater.from(parent.context).inflate(R.layout.pyro_message_event_list_item, parent, false)
    }

    /**
     * The position tags set here are how the shared listeners map a tapped view back to its item.
     */
    override fun onBindItemView(holder: CustomViewHolder, position: Int, viewType: Int) {
        holder.itemView.findViewById<LinearLayout>(R.id.message_layout)!!.setTag(R.id.tag_key_position, position)
        if (checkMode) {
            holder.itemView.findViewById<CheckBox>(R.id.message_check)!!.setTag(R.id.tag_key_position, position)
            holder.itemView.findViewById<CheckBox>(R.id.message_check).setOnCheckedChangeListener(this)
            holder.itemView.findViewById<CheckBox>(R.id.message_check).setOnClickListener(this)
            // Shifts the row content by 30dp (left for LTR, right for RTL) to reveal the checkbox;
            // the else branch resets it to 0 for recycled rows.
            holder.itemView.scrollTo(
                DensityUtil.dip2px(holder.itemView.context, if (isRtl) 30f else -30f),
                0
            )
            LogUtil.debug("PyroMessageListAdapter", "checkMode tag_key_position:${position.toString()}")
        } else {
            holder.itemView.scrollTo(
                DensityUtil.dip2px(holder.itemView.context, 0f),
                0
            )
            LogUtil.debug("PyroMessageListAdapter", "tag_key_position:${position.toString()}")
        }

        holder.itemView.findViewById<LinearLayout>(R.id.message_layout).setOnClickListener(this)
        holder.itemView.findViewById<LinearLayout>(R.id.message_layout).setOnLongClickListener(this)

        val cb: CheckBox? = holder.itemView.findViewById(R.id.message_check)!!
        cb?.visibility = if (checkMode) View.VISIBLE else View.GONE
        val info = items[position]
        val messageLayout = holder.itemView.findViewById<LinearLayout>(R.id.message_layout)
        // setDetailExpanded takes a collapsed flag, hence the negation: showDetail true means the
        // detail panel is shown.
        setDetailExpanded(messageLayout, !info.showDetail)

        val isChecked = if (checkMode) {
            checkStates[info.msgId.toString()]
        } else {
            null
        }

        // The change listener is already attached, so this assignment can fire onCheckedChanged,
        // which stores the same value under this row's id; a missing id becomes false.
        if (checkMode) {
            holder.itemView.findViewById<CheckBox>(R.id.message_check).isChecked = isChecked ?: false
        }

        try {
            holder.itemView.findViewById<TextView>(R.id.message_type)!!.text = info.eventDetail
        } catch (e: Exception) {
            holder.itemView.findViewById<TextView>(R.id.message_type)!!.text =
                holder.itemView.context.getString(R.string.alarm_type_unknown)
        }

        val device = DeviceManager.getDevice(info.panelId).local() as DeviceInfoExt?
        if (device != null) {
            holder.itemView.findViewById<TextView>(R.id.message_from)!!.text = device.deviceInfo.name
        } else {
            holder.itemView.findViewById<TextView>(R.id.message_from)!!.text = info.panelId
        }

        // Shows only hours and minutes from the part after the first space, e.g. a second part of
        // 08:15:30 shows 08:15.
        if (info.time.isNullOrEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.message_time)!!.text = ""
        } else {
            //获取时间中的时分
            var strTime: String = info.time!!.split(" ".toRegex()).toTypedArray()[1]
            if (!strTime.isNullOrEmpty()) {
                val sTime = strTime.split(":".toRegex()).toTypedArray()
                if (sTime.size >= 2) {
                    strTime = "${sTime[0]}:${sTime[1]}"
                }
            }

            holder.itemView.findViewById<TextView>(R.id.message_time)!!.text = strTime
        }

        // INVISIBLE rather than GONE keeps the row layout the same width whether the message is
        // read or not.
        holder.itemView.findViewById<ImageView>(R.id.message_unread).visibility =
            if (info.isRead == 0) View.VISIBLE else View.INVISIBLE
        // Rebuilt on every bind. The cast requires the adapter to have been created with an
        // AppCompatActivity context.
        holder.itemView.findViewById<EventDetailHolderView>(R.id.message_detail_layout).show(
            context as AppCompatActivity,
            true,
            info.convertAlarmInfo()
        )
    }

    companion object {
        /**
         * Collapsed shows the summary sub layout and hides the detail and expand icon; expanded
         * does the reverse.
         */
        private fun setDetailExpanded(view: View, isCollapsed: Boolean) {
            val detailLayout = view.findViewById<View>(R.id.message_detail_layout)
            val subLayout = view.findViewById<View>(R.id.message_sub_layout)
            val expandIv = view.findViewById<View>(R.id.expand_iv)
            if (!isCollapsed) {
                subLayout.visibility = View.GONE
                expandIv.visibility = View.VISIBLE
                detailLayout.visibility = View.VISIBLE
            } else {
                subLayout.visibility = View.VISIBLE
                expandIv.visibility = View.GONE
                detailLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Only message_layout and the checkbox are handled; both rely on the position tag set in
     * onBindItemView.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.message_layout -> {
                val position: Int = v.getTag(R.id.tag_key_position) as Int;
                if (!checkMode) {
                    // Collapsing the previous row in the data lets the full rebind below close it,
                    // even if it is off screen.
                    if (expandedInfo != null) {
                        expandedInfo!!.showDetail = false
                    }
                    val detailLayout = v.findViewById<EventDetailHolderView>(R.id.message_detail_layout)
                    val message = items[position]
                    // The row's new state is the opposite of whether the detail was visible before
                    // this tap.
                    message.showDetail = detailLayout.visibility != View.VISIBLE
                    setDetailExpanded(v, detailLayout.visibility == View.VISIBLE)
                    if (listener.isNotNull()) {
                        listener?:throw NullPointerException()
                    }
                    expandedInfo = message
                    // The full rebind redraws all rows from showDetail, so only the tapped row
                    // stays open.
                    notifyDataSetChanged()
                    message.isRead = 1
                    dbManager?.markRead(message)
                    // The item is marked read after the rebind, so its unread marker clears on the
                    // next bind.
                    MessageCtrl.getInstance().updateEvbezaCount(context)
                } else {
                    val cb = v.findViewById<View>(R.id.message_check) as CheckBox
                    // toggle fires onCheckedChanged, which updates checkStates before the listener
                    // is told.
                    cb.toggle()
                    if (listener.isNotNull()) {
                        listener?:throw NullPointerException()
                        listener?.onSelectionChanged()
                    }
                }
            }
            // Here the map was already updated by onCheckedChanged, so only the listener needs
            // notifying.
            R.id.message_check -> {
                val position = v.getTag(R.id.tag_key_position) as Int
                val cb = v as CheckBox
                if (listener.isNotNull()) {
                    listener?:throw NullPointerException()
                    listener?.onSelectionChanged()
                }
            }
            else -> {
            }
        }
    }

    override fun onLongClick(v: View?): Boolean {
        when (v!!.id) {
            R.id.message_layout -> {
                val position = v.getTag(R.id.tag_key_position) as Int
                if (listener.isNotNull()) {
                    listener?:throw NullPointerException()
                    listener?.onItemLongClick(position)
                }
            }
            else -> {
            }
        }
        // Returning true consumes the long press, so no click is delivered after it.
        return true
    }

    /**
     * Switching modes drops every selection and rebinds; setting the same mode again does nothing.
     */
    fun setCheckMode(checkMode: Boolean) {
        if (this.checkMode != checkMode) {
            this.checkMode = checkMode
            clearCheckStates()
        }
    }

    /**
     * True only if every current item is stored as true; an empty list also returns true.
     */
    fun isAllChecked(): Boolean {
        items.forEach {
            val checked = checkStates.get(it.msgId.toString())
            if (checked == null || !checked) {
                return false
            }
        }
        return true
    }

    fun clearCheckStates() {
        checkStates.clear()
        notifyDataSetChanged()
    }

    /**
     * Collects the ids stored as true; it always returns a list, empty when nothing is selected.
     */
    fun getCheckedIds(): List<String>? {
        val ids = ArrayList<String>()
        val set = checkStates.entries
        for ((key, value) in set) {
            if (value == true) {
                ids.add(key)
            }
        }
        return ids
    }

    /**
     * Stores unchecks as false too, which is why setData and getCheckedIds filter on the value.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val position = buttonView!!.getTag(R.id.tag_key_position) as Int
        val info = items[position]
        if (info is PyroMsgInfo) {
            checkStates[info.msgId.toString()] = isChecked
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
