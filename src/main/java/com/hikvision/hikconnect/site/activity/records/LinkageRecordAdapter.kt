/*
 * Shows linkage records grouped by day in a list with pinned section headers. setItems copies the
 * input in order and inserts a Calendar header before each record whose trigger day differs from
 * the previous entry's, then replaces the shared items list and notifies the list. getItemViewType
 * tells headers (type 0, pinned) from records (type 1) by whether the entry is a Calendar. getView
 * inflates and fills the matching layout through a ViewHolder stored in the view's tag. Only
 * neighbours are compared, so a day gets a single header only when the input is ordered by time.
 */
package com.hikvision.hikconnect.site.activity.records

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.hikvision.hikconnect.library.view.pulltorefresh.PinnedSectionListView
import com.hikvision.hikconnect.msg.page.linkage.ActionType
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.UILinkageRecordInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.site.R
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Description:报警记录适配器
 *
 */
class LinkageRecordAdapter(private val context: Context) : BaseAdapter(), PinnedSectionListView.PinnedSectionListAdapter {

    private val logTag = LinkageRecordAdapter::class.java.simpleName
    private var items: MutableList<Any>? = ArrayList()

    /**
     * Indexed directly by Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, so no offset
     * is applied in getView.
     */
    private val weekdays = DateFormatSymbols.getInstance(Locale.getDefault()).weekdays

    /**
     * A null list leaves the current items untouched and skips the notify, while an empty list
     * clears them.
     */
    fun setItems(listData: List<Any>?) {
        if (null == listData) {
            return
        }

        val list = ArrayList<Any>(listData)
        if (null == items) {
            items = ArrayList()
        }

        // 按日期分组，每个新日期前插入一个日期分组项
        val listSortByGroup = ArrayList<Any>()
        var preCalendar: Calendar? = null
        // One Calendar is reused for every entry. An entry that is not a UILinkageRecordInfo keeps
        // the previous time, so it falls under the last header, or under a header for the current
        // time if it comes first.
        val curCalendar = Calendar.getInstance()
        for (any in list) {
            // 记录项转为Calendar
            if (any is UILinkageRecordInfo) {
                curCalendar.timeInMillis = any.triggerTime
            }
            if (preCalendar == null || !isSameDay(preCalendar, curCalendar)) {
                // Cloning is required because curCalendar is overwritten on the next pass; without
                // it every header would share one object and show the last record's day. For
                // example, two records on one day followed by one from the prior day give [header,
                // r1, r2, header, r3].
                preCalendar = curCalendar.clone() as Calendar
                listSortByGroup.add(preCalendar)
            }
            listSortByGroup.add(any)
        }

        items!!.clear()
        items!!.addAll(listSortByGroup)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    /**
     * The values 0 and 1 must stay within getViewTypeCount's 2, and 0 is the type that
     * isItemViewTypePinned pins.
     */
    override fun getItemViewType(position: Int): Int {
        // 根据item类型，判断是普通item还是日期分组item
        return if (items?.get(position) is Calendar) {
            0
        } else {
            1
        }
    }

    override fun getItem(position: Int): Any? {
        return if (items == null || items?.size == 0) {
            null
        } else {
            items!![position]
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, lastView: View?, parent: ViewGroup?): View {
        var convertView = lastView
        val itemViewType = getItemViewType(position)
        val holder: ViewHolder
        // The list only hands back a recycled view of the same view type, so the holder's fields
        // match the layout being filled.
        if (convertView != null) {
            holder = convertView!!.tag as ViewHolder
        } else {
            holder = ViewHolder()
            if (itemViewType == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.date_list_section, null)
                holder.timeView = convertView?.findViewById(R.id.message_time)
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.linkage_record_item, null)
                holder.timeView = convertView?.findViewById(R.id.time_tv)
                holder.titleView = convertView?.findViewById(R.id.title_tv)
                holder.lineView = convertView?.findViewById(R.id.line_view)
            }
            convertView!!.tag = holder
        }

        if (itemViewType == 0) {
            val any = getItem(position)
            LogUtil.debug(logTag, "aaa:$any")
            val curCal = getItem(position) as Calendar
            val nowCal = Calendar.getInstance()
            var dateText: String
            // Calendar months are 0-based, hence the +1; month and day are not zero-padded, and
            // the weekday name follows in brackets.
            if (isSameDay(curCal, nowCal)) {
                dateText = context.getString(R.string.today)
            } else {
                dateText = curCal.get(Calendar.YEAR).toString() +
                        "-" + (curCal.get(Calendar.MONTH) + 1) +
                        "-" + curCal.get(Calendar.DAY_OF_MONTH) +
                        " (" + weekdays[curCal.get(Calendar.DAY_OF_WEEK)] + ")"
            }
            holder.timeView?.text = dateText
        } else {
            val data = getItem(position) as? UILinkageRecordInfo
            data?.let {
                // 时间赋值
                holder.timeView?.text = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(it.triggerTime))
                // A resource id of 0 means the value has no string mapping, so a single space is
                // shown instead.
                val trigger = if (TriggerEventType.getResIdByValue(data.triggerEvent) != 0) context.resources.getString(TriggerEventType.getResIdByValue(data.triggerEvent)) else " "
                val actionValue = data.actionValues
                val actionEvent = if (ActionType.getResId(data.actionEvent, actionValue) != 0) context.resources.getString(ActionType.getResId(data.actionEvent, actionValue)) else " "
                // A result of 0 counts as success and any other value as failure. The bracketed
                // label is coloured green or red with a font tag that Html.fromHtml renders.
                val results = if (data.result == 0) context.resources.getString(R.string.sucess) else context.resources.getString(R.string.fail)
                val success = if (data.result == 0) "<font color='#11C46B'>[" + results + "]</font>" else "<font color='#FF5353'>[" + results + "]</font>"
                // The format string receives four arguments in order: trigger info, trigger text,
                // action info, action text.
                val text = String.format(context.resources.getString(R.string.linkage_record_info), data.triggerInfo, trigger, data.actionInfo, actionEvent)
                holder.titleView?.text = Html.fromHtml(text + "  " + success)
            }
        }

        return convertView
    }

    private fun isSameDay(calendar1: Calendar,
                          calendar2: Calendar): Boolean {
        // Two calendars count as the same day when both day-of-year and year match, each read in
        // its own time zone.
        return calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR) && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
    }

    inner class ViewHolder {
        var timeView: TextView? = null
        var titleView: TextView? = null
        var lineView: View? = null
    }

    override fun isItemViewTypePinned(viewType: Int): Boolean {
        // Pinning type 0 keeps the current day's header fixed at the top while its records scroll
        // beneath it.
        return viewType == 0
    }
}
