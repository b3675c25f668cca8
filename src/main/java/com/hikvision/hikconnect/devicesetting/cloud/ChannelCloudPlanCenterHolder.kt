/*
 * Holds a center row's plan-type and date text views, found by id once when the holder is created.
 */
package com.hikvision.hikconnect.devicesetting.cloud

import android.view.View
import android.widget.TextView
import com.hikvision.hikconnect.devicesetting.R

class ChannelCloudPlanCenterHolder(itemView: View) : BaseChannelCloudPlanHolder(itemView) {
    val planTypeView: TextView = itemView.findViewById(R.id.tv_plan_type)
    val dateView: TextView = itemView.findViewById(R.id.tv_date)
}
