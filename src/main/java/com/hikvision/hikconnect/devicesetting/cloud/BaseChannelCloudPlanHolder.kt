/*
 * Shared base type for the cloud-plan row holders; it declares no members.
 */
package com.hikvision.hikconnect.devicesetting.cloud

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseChannelCloudPlanHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
