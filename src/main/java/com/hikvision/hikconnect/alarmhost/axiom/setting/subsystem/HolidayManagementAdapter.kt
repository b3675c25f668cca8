/*
 * Shows each HolidayInfo's date in a row of a RecyclerView and forwards taps and long presses,
 * with the bound item, to the two listener interfaces. The list is held by reference and never
 * copied or changed here, so the owner changes it and calls notifyDataSetChanged.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.axiom2.http.bean.HolidayInfo

class HolidayManagementAdapter(
        private val context: Context, private val holidays: List<HolidayInfo>,
        val clickListener: OnItemClickListener, val longClickListener: OnItemLongClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_holiday_management, parent, false))
    }

    override fun getItemCount(): Int {
        return holidays.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast always holds, because onCreateViewHolder only ever creates this ViewHolder.
        val holder = viewHolder as ViewHolder
        val holiday = holidays[position]
        holder.dateText.setText(holiday.date)
        // Each bind replaces the listeners, so a recycled row always reports the holiday it
        // currently shows.
        holder.itemView.setOnClickListener {
            clickListener.onItemClick(holiday)
        }
        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                longClickListener.onItemLongClick(holiday)
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true
            }
        })

    }

    class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        /**
         * Looked up once per created row and reused on every bind.
         */
        val dateText = rootView.findViewById<TextView>(R.id.tv_channel_name)
    }

    interface OnItemClickListener {
        fun onItemClick(holiday: HolidayInfo)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(holiday: HolidayInfo)
    }

}
