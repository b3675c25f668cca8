/*
 * Holds the views of one device row (a status icon, name, status and input-parameter text, and a
 * container for channel rows), each looked up once when the holder is created and asserted
 * non-null.
 */
package com.hikvision.hikconnect.flow.control.group.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.flow.control.R

/**
 * 设备关联分组ViewHolder
 */
class FlowDeviceConnectViewHolder(view: View): RecyclerView.ViewHolder(view) {

    val statusIv   = view.findViewById<ImageView>(R.id.statusIv)!!

    val nameTv     = view.findViewById<TextView>(R.id.nameTv)!!

    val statusTv   = view.findViewById<TextView>(R.id.statusTv)!!

    val inputParamTv = view.findViewById<TextView>(R.id.inputParamTv)!!

    val channelsLayout = view.findViewById<LinearLayout>(R.id.channelsLayout)!!

}
