/*
 * Holds the views of the top row of a channel's cloud plan list item, found once from the inflated
 * item view so that binding code can set the name, plan type, date, icon, expiry tip and divider
 * directly.
 */
package com.hikvision.hikconnect.devicesetting.cloud

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.devicesetting.R

class ChannelCloudPlanTopHolder(itemView: View) : BaseChannelCloudPlanHolder(itemView){
    val channelNameView: TextView = itemView.findViewById(R.id.tv_channel_name)
    val planTypeView: TextView = itemView.findViewById(R.id.tv_plan_type)
    val dateView: TextView = itemView.findViewById(R.id.tv_date)
    val planTypeIconView: ImageView = itemView.findViewById(R.id.iv_plan_type_icon)
    val expiredTipView: TextView = itemView.findViewById(R.id.tv_expired_tip)
    val divideLineView: View = itemView.findViewById(R.id.divide_line)
}
