/*
 * Binds a two-level settings list: parent rows of view type 2 hold SettingInfo and child rows of
 * view type 1 hold SettingSubInfo, and the init block maps each type to its own layout. Parent
 * rows show a name, icon, optional second title and an arrow. Tapping a parent row calls the base
 * adapter's expand or collapse, which inserts or removes that row's children below it. Child rows
 * show only a name and the version notice.
 */
package com.hikvision.hikconnect.axiom2.external.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.setting.model.SettingInfo
import com.hikvision.hikconnect.axiom2.setting.model.SettingSubInfo

class DeviceSettingAdapter(list: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(list) {

    private var settingItems:MutableList<MultiItemEntity> = list

    init {
        // These type numbers must match the item type each entity reports, because convert casts
        // by view type and a mismatch picks the wrong class.
        addItemType(2, R.layout.item_axiom_setting_list_axiom2_component)
        addItemType(1, R.layout.item_axiom_setting_sub_list_axiom2_component)
    }
    override fun convert(holder: BaseViewHolder, info: MultiItemEntity?) {
        when (holder.itemViewType) {
            2 -> {
                val item = info as SettingInfo
                holder.setText(R.id.tv_card, item.nameResId)
                    .setImageResource(R.id.iv_card, item.iconResId)
                    .setGone(R.id.version_notice, item.enabled)
                if (item.label != null) {
                    holder.setGone(R.id.tv_second_title, true).setText(R.id.tv_second_title, item.label!!)
                } else {
                    holder.setGone(R.id.tv_second_title, false)
                }
                if (item.hasSubItem()) {
                    holder.setImageResource(R.id.iv_arrow,
                        if (item.isExpanded()) R.drawable.angle_down else R.drawable.angle_right)
                } else {
                    holder.setImageResource(R.id.iv_arrow, R.drawable.angle_right)
                    // Only rows without children register setting_parent_rl for the adapter's
                    // child-click callback; rows with children rely on the toggle below.
                    holder.addOnClickListener(R.id.setting_parent_rl)
                }
                // Clicking the row toggles the expanded state of the item
                holder.itemView.setOnClickListener {
                    // The position is read at click time, not at bind time, because expanding or
                    // collapsing earlier rows shifts it.
                    val pos = holder.adapterPosition
                    if (item.isExpanded()) {
                        collapse(pos)
                    } else {
                        expand(pos)
                    }
                }
            }
            1 -> {
                val item = info as SettingSubInfo
                holder.setText(R.id.tv_card, item.nameResId)
                    .setGone(R.id.version_notice, item.enabled)
            }

        }

    }

}
