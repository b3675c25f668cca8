/*
 * Shows the selected filter terms as removable rows, using a time layout or a group layout.
 * getItemViewType turns each model's type into view type 0 or 1, and onCreateItemView and
 * onBindItemView both branch on that value. Tapping a row's delete icon calls deleteCallback with
 * that row's position.
 */
package com.hikvision.hikconnect.flow.control.report

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.flow.control.R
import com.hikvision.hikconnect.sdk.app.listfragment.BaseRecycleViewAdapter

class PassengerFlowSelectTermAdapter(private val deleteCallback: (Int) -> Unit) : BaseRecycleViewAdapter<SelectionModel>() {

    companion object {}

    override fun onCreateItemView(parent: ViewGroup, viewType: Int): View {
        val view = if (viewType == 0) {
            LayoutInflater.from(parent.context).inflate(R.layout.item_passenger_flow_select_term_time, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.item_passenger_flow_select_term_group, parent, false)
        }
        return view
    }

    override fun onBindItemView(holder: CustomViewHolder, position: Int, viewType: Int) {
        if (viewType == 0) {
            val tvPassengerFlowTime = holder.itemView.findViewById<TextView>(R.id.tv_passenger_flow_time)
            tvPassengerFlowTime.text = items[position].time
            holder.itemView.findViewById<ImageView>(R.id.iv_delete_selection_time).setOnClickListener {
                // This is the position captured when the row was bound, not a position looked up
                // again at tap time.
                deleteCallback(position)
            }
        } else {
            val tvPassengerFlowGroup = holder.itemView.findViewById<TextView>(R.id.tv_passenger_flow_group)
            tvPassengerFlowGroup.text = items[position].group
            holder.itemView.findViewById<ImageView>(R.id.iv_delete_selection_group).setOnClickListener {
                deleteCallback(position)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Model type 1 (TYPE_TIME) maps to view type 0, and any other value, such as 2, maps to
        // view type 1.
        return if (items[position].type == 1) {
            0
        } else {
            1
        }
    }
}
