/*
 * Caches every child view of a group row once, when the holder is built, so rebinding a recycled
 * row reuses them instead of searching the view tree again.
 */
package com.hikvision.hikconnect.flow.control.group.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.flow.control.R

class FlowGroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each property is declared non-null. If the inflated layout lacks any of these ids,
     * construction fails at once instead of later during binding.
     */
    val nameView: TextView = view.findViewById(R.id.flow_group_name)
    val siteNameView: TextView = view.findViewById(R.id.flow_group_site_name)
    val exceptionIcon: ImageView = view.findViewById(R.id.device_exception)
    val settingIcon: ImageView = view.findViewById(R.id.device_setting)
    val enterableNumView: TextView = view.findViewById(R.id.enter_able_personnel_num)
    val enteredNumView: TextView = view.findViewById(R.id.entered_personnel_num)
    val maskView: RelativeLayout = view.findViewById(R.id.mask_view)
    val noDeviceView: TextView = view.findViewById(R.id.no_device_view)
    val contentPartView: LinearLayout = view.findViewById(R.id.content_part_view)
}
