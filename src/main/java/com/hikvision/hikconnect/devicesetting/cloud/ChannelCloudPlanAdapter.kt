/*
 * Shows cloud storage plan rows for device channels. Each entry in dataList carries a location
 * whose ordinal is its view type, and that type picks a top, center or bottom holder and layout.
 * onBindViewHolder then fills whichever holder matches. Top rows show the channel name, expiry
 * tip, plan icon and date. Center rows show the plan and date. Bottom rows hold a switch that
 * reports the channel number and the opposite of its current enable flag through switchListener.
 * The adapter never changes enable itself, so callers must update dataList and notify the adapter
 * to show a new state.
 */
package com.hikvision.hikconnect.devicesetting.cloud

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.cloud.CloudPlanType
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton

class ChannelCloudPlanAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives the channel number and the requested enable state; while null, switch clicks do
     * nothing.
     */
    var switchListener: ((Int, Boolean) -> Unit)? = null
    /**
     * Positions index this list directly, so callers must notify the adapter after changing it.
     */
    val dataList = arrayListOf<CloudChannelAdapterData>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast throws for a holder that does not extend the base, but every holder made by
        // onCreateViewHolder does.
        holder as BaseChannelCloudPlanHolder
        val viewType = getItemViewType(position)
        // Both the view type and the holder class must match, otherwise the row is left unbound.
        if (viewType == ViewType.Top.ordinal && holder is ChannelCloudPlanTopHolder) {
            val channelData = dataList[position]
            holder.channelNameView.text = channelData.channelName
            if (channelData.isExpired) {
                holder.expiredTipView.visibility = View.VISIBLE
            } else {
                holder.expiredTipView.visibility = View.GONE
            }
            // The divider is hidden for expired or unopened plans; an expired WEEK plan shows a
            // gray icon and no divider.
            if (channelData.isExpired || channelData.planType == CloudPlanType.NULL) {
                holder.divideLineView.visibility = View.GONE
            } else {
                holder.divideLineView.visibility = View.VISIBLE
            }

            when (channelData.planType) {
                CloudPlanType.WEEK -> {
                    holder.planTypeIconView.visibility = View.VISIBLE
                    holder.planTypeView.text = LocalInfo.getInstance().context.getString(R.string.cloud_plan, "7")
                    if (channelData.isExpired) {
                        holder.planTypeIconView.setImageResource(R.drawable.icon_gray_cloud_plan7)
                    } else {
                        holder.planTypeIconView.setImageResource(R.drawable.icon_cloud_plan7)
                    }
                    holder.dateView.visibility = View.VISIBLE
                    holder.dateView.text = channelData.expirationDate
                }
                CloudPlanType.MONTH -> {
                    holder.planTypeIconView.visibility = View.VISIBLE
                    holder.planTypeView.text = LocalInfo.getInstance().context.getString(R.string.cloud_plan, "30")
                    if (channelData.isExpired) {
                        holder.planTypeIconView.setImageResource(R.drawable.icon_gray_cloud_plan30)
                    } else {
                        holder.planTypeIconView.setImageResource(R.drawable.icon_cloud_plan30)
                    }
                    holder.dateView.visibility = View.VISIBLE
                    holder.dateView.text = channelData.expirationDate
                }
                CloudPlanType.NULL -> {
                    holder.planTypeIconView.visibility = View.GONE
                    holder.planTypeView.setText(R.string.not_opened)
                    holder.dateView.text = "-"
                }
            }
        } else if (viewType == ViewType.Center.ordinal && holder is ChannelCloudPlanCenterHolder) {
            val channelData = dataList[position]
            when (channelData.planType) {
                CloudPlanType.WEEK -> {
                    holder.planTypeView.text = LocalInfo.getInstance().context.getString(R.string.cloud_plan, "7")
                    holder.dateView.visibility = View.VISIBLE
                    holder.dateView.text = channelData.expirationDate
                }
                CloudPlanType.MONTH -> {
                    holder.planTypeView.text = LocalInfo.getInstance().context.getString(R.string.cloud_plan, "30")
                    holder.dateView.visibility = View.VISIBLE
                    holder.dateView.text = channelData.expirationDate
                }
                CloudPlanType.NULL -> {
                    holder.planTypeView.setText(R.string.not_opened)
                    holder.dateView.text = "-"
                }
            }
        } else if (viewType == ViewType.Bottom.ordinal && holder is ChannelCloudPlanBottomHolder) {
            val channelData = dataList[position]
            // The checked state follows enable on every bind, without animation.
            with(HikSwitchButton) { holder.switchButton.setCheckedNoAnimation(channelData.enable) }
            if (channelData.isExpired || channelData.planType == CloudPlanType.NULL) {
                // Clearing the listener matters because holders are recycled, and an old listener
                // could otherwise report a channel whose plan is expired or unopened.
                holder.switchButton.setOnClickListener(null)
                holder.container.visibility = View.GONE
            } else {
                holder.container.visibility = View.VISIBLE
                holder.switchButton.setOnClickListener {
                    // Sends the negation of enable as it was at bind time: channel 3 bound as
                    // enabled calls invoke(3, false). Repeated clicks send the same value until
                    // dataList is updated and the row is bound again.
                    switchListener?.invoke(channelData.channelNo, !channelData.enable)
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than Top or Center gets the bottom holder.
        return if (viewType == ViewType.Top.ordinal) {
            ChannelCloudPlanTopHolder(LayoutInflater.from(parent.context).inflate(R.layout.device_cloud_plan_top_item, parent, false))
        } else if (viewType == ViewType.Center.ordinal) {
            ChannelCloudPlanCenterHolder(LayoutInflater.from(parent.context).inflate(R.layout.device_cloud_plan_center_item, parent, false))
        } else {
            ChannelCloudPlanBottomHolder(LayoutInflater.from(parent.context).inflate(R.layout.device_cloud_plan_bottom_item, parent, false))
        }

    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the ordinal of the entry's location, compared with ViewType ordinals
        // when creating and binding holders.
        return dataList[position].location.ordinal
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

}
