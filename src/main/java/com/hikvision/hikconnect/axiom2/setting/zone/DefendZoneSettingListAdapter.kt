/*
 * Binds zone option rows into a multi-type list whose layout comes from each item's itemType: 1
 * arrow, 2 switch, 3 show. For each item, convert first sets the name and the footer widgets that
 * all rows share, using showBottom, bottomDesc and stringValue. It then fills the widgets of that
 * row type. Taps on the row layout or the switch icon are registered with addOnClickListener, so
 * they reach the adapter's item-child click listener rather than a plain item click.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import android.graphics.Color
import android.text.TextUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem

/**
 * 配件设置列表Adapter
 */

class DefendZoneSettingListAdapter(private val items: MutableList<ZoneOptionItem>):
        BaseMultiItemQuickAdapter<ZoneOptionItem, BaseViewHolder>(items) {

    companion object {
        /**
         * Name colors for arrow rows: gray when boolValue disables the row, dark gray otherwise.
         */
        private val GRAY_COLOR = Color.parseColor("#969696")
        private val DARK_GRAY_COLOR = Color.parseColor("#4c4c4c")
    }

    init {
        // 1: arrow, 2: switch, 3: show
        addItemType(1, R.layout.item_defend_zone_setting_option_arrow_axiom2_component)
        addItemType(2, R.layout.item_defend_zone_setting_option_switch_axiom2_component)
        addItemType(3, R.layout.item_defend_zone_setting_option_show_axiom2_component)
    }

    override fun convert(helper: BaseViewHolder, optionItem: ZoneOptionItem?) {
        // A null item is skipped, so the recycled row's views keep whatever they showed before.
        if(null != optionItem) {
            // setGone takes a visibility flag, so showBottom true shows bottom_divider and hides
            // bottom_line, and false does the reverse.
            helper.setText(R.id.nameTv, optionItem.nameResId)
                    .setGone(R.id.bottom_line, !optionItem.showBottom)
                    .setGone(R.id.bottom_divider, optionItem.showBottom)
            // When a description is present, the divider is hidden again and bottom_tv shows the
            // text in its place, overriding the step above.
            if(optionItem.showBottom && !TextUtils.isEmpty(optionItem.bottomDesc)) {
                helper.setGone(R.id.bottom_divider, false)
                        .setGone(R.id.bottom_tv, true)
                        .setText(R.id.bottom_tv, optionItem.bottomDesc)
            } else {
                helper.setGone(R.id.bottom_tv, false)
            }

            // Any non-null stringValue shows the alert line, even an empty one; only null hides
            // it.
            if (null != optionItem.stringValue) {
                helper.setGone(R.id.bottom_alert_tv, true)
                        .setText(R.id.bottom_alert_tv, optionItem.stringValue)
            } else {
                helper.setGone(R.id.bottom_alert_tv, false)
            }

            when (optionItem.itemType) {
                1 -> {
                    helper.setText(R.id.valueTv, optionItem.value)
                            .addOnClickListener(R.id.ll_defend_option_layout)
                    // Only true disables the row; false or null keeps it enabled with the dark
                    // name color.
                    if (optionItem.boolValue == true) {
                        helper.setTextColor(R.id.nameTv, GRAY_COLOR)
                                .setEnabled(R.id.ll_defend_option_layout, false)
                    } else {
                        helper.setTextColor(R.id.nameTv, DARK_GRAY_COLOR)
                                .setEnabled(R.id.ll_defend_option_layout, true)
                    }
                }
                2 -> {
                    // actionIv gets extraValue as its image, or resource 0 when it is null, and is
                    // visible only for a non-null extraValue.
                    helper.setImageResource(R.id.valueIv, if (optionItem.isOn) R.drawable.autologin_on
                    else R.drawable.autologin_off)
                            .addOnClickListener(R.id.valueIv)
                            .setImageResource(R.id.actionIv, optionItem.extraValue ?: 0)
                            .setGone(R.id.actionIv, optionItem.extraValue != null)
                }
                3 -> {
                    helper.setText(R.id.valueTv, optionItem.value)
                            .addOnClickListener(R.id.ll_defend_option_layout)
                            .setImageResource(R.id.actionIv, optionItem.extraValue ?: 0)
                            .setGone(R.id.actionIv, optionItem.extraValue != null)
                }
            }
        }
    }

}
