/*
 * Binds each HolidayInfo to a row showing its date and passes taps and long presses back through
 * the two listener interfaces, which the management screen implements. The adapter keeps the list
 * it was given, so its count follows that list and the owner must call notifyDataSetChanged after
 * changing it.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.http.bean.HolidayInfo

/**
 * 节假日异常管理Adapter
 */
class HolidayManagementAdapter(
    private val context: Context,
    private val holidays: List<HolidayInfo>,
    val clickListener: OnItemClickListener,
    private val longClickListener: OnItemLongClickListener
) : RecyclerView.Adapter<HolidayManagementAdapter.ViewHolder>() {
    /**
     * Built once from the context and reused for every row.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    interface OnItemClickListener {
        fun onItemClick(holiday: HolidayInfo)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(holiday: HolidayInfo)
    }

    override fun getItemCount(): Int {
        return holidays.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        return ViewHolder(inflater.inflate(R.layout.item_holiday_management_axiom2_component, viewGroup, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val holiday = holidays[position]
        viewHolder.dateText.text = holiday.date
        // Listeners are set again on every bind so a recycled row reports the holiday now at its
        // position.
        viewHolder.itemView.setOnClickListener { clickListener.onItemClick(holiday) }
        viewHolder.itemView.setOnLongClickListener {
            longClickListener.onItemLongClick(holiday)
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }
    }

    class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        /**
         * The date text goes into the view with id tv_channel_name.
         */
        val dateText: TextView = rootView.findViewById(R.id.tv_channel_name)
    }
}
