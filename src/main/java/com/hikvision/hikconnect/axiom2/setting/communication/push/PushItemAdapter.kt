/*
 * Binds each PushItemInfo row to a switch image chosen by tempChecked, the text of its push type
 * and a divider line. The constructor list is both the adapter's data and the list used to find
 * the last row.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.setting.communication.push.model.PushItemInfo

class PushItemAdapter(private val mList: List<PushItemInfo>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.push_item_layout_axiom2_component, mList) {

    override fun convert(holder: BaseViewHolder, obj: Any?) {
        // Rows arrive as Any and are cast here; a null row shows the off image and leaves its text
        // untouched.
        val item = obj as PushItemInfo?
        val switchView: ImageView = holder.getView(R.id.iv_switch)
        val pushText: TextView = holder.getView(R.id.tv_push_text)
        val lineView: View = holder.getView(R.id.view_line)
        if (item != null && item.tempChecked) {
            switchView.setImageResource(R.drawable.autologin_on)
        } else {
            switchView.setImageResource(R.drawable.autologin_off)
        }
        if (item != null) {
            // With a null pushType the text is not set, so a recycled holder keeps the previous
            // row's text.
            item.pushType?.let { pushText.setText(it.resId) }
        }
        // No divider below the last item
        if (mList.indexOf(item) == mList.size - 1) {
            // Both branches set visibility, because a recycled holder may carry the other state.
            lineView.visibility = View.GONE
        } else {
            lineView.visibility = View.VISIBLE
        }
    }
}
