/*
 * Binds each fault item to a list row: a localized name looked up from the item's name, a checkbox
 * bound to its selected flag, and a divider that depends on whether the row is last. Checkbox taps
 * are passed to the adapter's child click listener.
 */
package com.hikvision.hikconnect.axiom2.setting.system.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.http.bean.ArmFaultItem
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmFaultItemEnum

/**
 * Function: 系统指示灯列表adapter
 */
class SystemIndicatorAdapter(private val items: List<ArmFaultItem>) :
    BaseQuickAdapter<ArmFaultItem, BaseViewHolder>(
        R.layout.item_system_indicator_list_axiom2_component,
        items
    ) {

    override fun convert(holder: BaseViewHolder, item: ArmFaultItem?) {
        // A null item leaves the name and checkbox untouched, but the divider and click wiring
        // below still run.
        item?.let {
            // Unknown names clear the name text, so a recycled row does not keep an earlier
            // label.
            ArmFaultItemEnum.getType(item.name)?.resId?.let {
                holder.setText(R.id.name_tv, it)
            } ?: holder.setText(R.id.name_tv, "")
            holder.setChecked(R.id.select_cb, item.selected)
        }
        holder.setGone(R.id.line, items.indexOf(item) != items.size - 1)
            .addOnClickListener(R.id.select_cb)
    }
}
