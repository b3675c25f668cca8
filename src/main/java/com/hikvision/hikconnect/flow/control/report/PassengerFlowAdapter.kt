/*
 * Adapter for passenger-flow alarm rows. Each bound row shows the current count, threshold, group
 * name, site name and alarm time of one AlarmList item from the base adapter's items.
 */
package com.hikvision.hikconnect.flow.control.report

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hikvision.hikconnect.flow.control.R
import com.hikvision.hikconnect.sdk.app.listfragment.BaseRecycleViewAdapter
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasPassengerFlowListResp
import com.hikvision.hikconnect.sdk.util.DateTimeUtil

class PassengerFlowAdapter: BaseRecycleViewAdapter<SaasPassengerFlowListResp.AlarmList>() {

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself; the parent is still
     * passed for layout params.
     */
    override fun onCreateItemView(group: ViewGroup, viewType: Int):
            View = LayoutInflater.from(group.context).inflate(R.layout.item_passenger_flow, group, false)

    override fun onBindItemView(holder: BaseRecycleViewAdapter.CustomViewHolder, position: Int, viewType: Int) {
        val item = items[position]

        // Views are looked up with findViewById on every bind; the holder does not cache them.
        holder.itemView.findViewById<TextView>(R.id.tv_passenger_flow_count_current).text = item.currentNum
        holder.itemView.findViewById<TextView>(R.id.tv_passenger_flow_count_hold).text = item.threshold
        holder.itemView.findViewById<TextView>(R.id.tv_passenger_flow_group).text = item.groupName
        holder.itemView.findViewById<TextView>(R.id.tv_passenger_flow_site).text = item.siteName
        // occurTime is converted by DateTimeUtil.utcFormat2DateTime before display.
        holder.itemView.findViewById<TextView>(R.id.tv_passenger_flow_time).text = DateTimeUtil.utcFormat2DateTime(item.occurTime)
    }
}
