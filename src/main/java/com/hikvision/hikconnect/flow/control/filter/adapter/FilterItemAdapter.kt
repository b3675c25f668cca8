/*
 * Binds each FilterItemInfo to a row with an optional icon, a name, and a check mark shown only
 * for the selected item.
 */
package com.hikvision.hikconnect.flow.control.filter.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hikvision.hikconnect.flow.control.R
import com.hikvision.hikconnect.flow.control.filter.model.FilterItemInfo

class FilterItemAdapter(list: MutableList<FilterItemInfo>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.flow_filter_item_layout, list as MutableList<Any>) {

    override fun convert(baseViewHolder: BaseViewHolder, item: Any?) {
        item as FilterItemInfo?
        val ivPhoto = baseViewHolder.getView<ImageView>(R.id.iv_photo)
        val tvName = baseViewHolder.getView<TextView>(R.id.tv_name)
        val ivChecked = baseViewHolder.getView<ImageView>(R.id.iv_checked)
        // An iconRes of 0 hides the icon: group rows from FlowFilterPresenter never set it and
        // show text only, while device rows always carry an icon.
        if (item?.iconRes == 0) {
            ivPhoto.visibility = View.GONE
        } else {
            ivPhoto.visibility = View.VISIBLE
            ivPhoto.setImageResource(item!!.iconRes)
        }
        tvName.text = item!!.title
        if (item.checked) {
            ivChecked.visibility = View.VISIBLE
        } else {
            ivChecked.visibility = View.INVISIBLE
        }
    }
}
