/*
 * Holds the two views of the empty-list footer row: the root, whose height the adapter sets, and
 * the refresh icon, which takes clicks.
 */
package com.hikvision.hikconnect.flow.control.group.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.flow.control.R

/**
 * 空列表（分组ViewHolder）
 */
class FlowGroupEmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val refreshRoot = view.findViewById<LinearLayout>(R.id.refresh_root)!!

    val refreshIv   = view.findViewById<ImageView>(R.id.refresh_iv)!!

}
