/*
 * Shows MsgDetailExpandModel entries as two-column rows of extra detail information.
 * onCreateItemView inflates the row layout without attaching it to the parent. onBindItemView
 * writes leftContent and rightContent into the row's two TextViews.
 */
package com.hikvision.hikconnect.msg.detail.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hikvision.hikconnect.msg.R
import com.hikvision.hikconnect.sdk.app.listfragment.BaseRecycleViewAdapter

/**
 * 扩展信息适配器
 */
internal class MsgDetailExpandAdapter : BaseRecycleViewAdapter<MsgDetailExpandModel>() {
    override fun onCreateItemView(parent: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_msg_detail_expand_info, parent, false)
    }

    override fun onBindItemView(holder: CustomViewHolder, position: Int, viewType: Int) {
        val model = items[position]
        // Both views are looked up again on every bind. A null content shows as empty text.
        val tvLeftView: TextView = holder.itemView.findViewById(R.id.tv_item_msg_detail_expand_info_left)
        val tvRightView: TextView = holder.itemView.findViewById(R.id.tv_item_msg_detail_expand_info_right)

        tvLeftView.text = model.leftContent
        tvRightView.text = model.rightContent
    }
}
