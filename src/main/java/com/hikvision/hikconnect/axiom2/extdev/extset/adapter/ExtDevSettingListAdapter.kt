/*
 * Binds option rows to one of three layouts chosen by row type. Every row gets its name and footer
 * state. Text and value rows show valueText, and switch rows show an on or off image. Each row
 * registers a child view for clicks.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset.adapter

import android.graphics.Color
import android.text.TextUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hikvision.hikconnect.axiom2.R

class ExtDevSettingListAdapter (private val optionList: MutableList<ExtDevOptionItem>) :
    BaseMultiItemQuickAdapter<ExtDevOptionItem, BaseViewHolder>(optionList) {

    companion object {
        /**
         * Parsed once and shared by all bindings.
         */
        private val grayColor = Color.parseColor("#969696")
        private val darkColor = Color.parseColor("#4c4c4c")
    }

    init {
        addItemType(ExtDevOptionItem.TYPE_TEXT, R.layout.item_ext_dev_setting_option_arrow_axiom2_component)
        addItemType(ExtDevOptionItem.TYPE_SWITCH, R.layout.item_ext_dev_setting_option_switch_axiom2_component)
        addItemType(ExtDevOptionItem.TYPE_VALUE_VALUE, R.layout.item_ext_dev_setting_option_show_axiom2_component)
    }


    override fun convert(holder: BaseViewHolder, item: ExtDevOptionItem?) {
        item?.apply {
            // A true flag to setGone shows the view here. Without a footer, the bottom line shows
            // and the divider hides; with a footer, it is the other way round.
            holder.setText(R.id.nameTv, nameResId)
                .setGone(R.id.bottom_line, !bottomDividerVisible)
                .setGone(R.id.bottom_divider, bottomDividerVisible)
                .run {
                    // With a footer and non-empty bottomText, the text replaces the divider;
                    // otherwise the footer text is hidden.
                    if (bottomDividerVisible && !TextUtils.isEmpty(bottomText)) {
                        setGone(R.id.bottom_divider, false)
                            .setGone(R.id.bottom_tv, true)
                            .setText(R.id.bottom_tv, bottomText)
                    } else {
                        setGone(R.id.bottom_tv, false)
                    }
                }
            when (type) {
                ExtDevOptionItem.TYPE_TEXT -> {
                    holder.setText(R.id.valueTv, valueText).addOnClickListener(R.id.ll_defend_option_layout)
                    // A highlighted text row is drawn gray with its row disabled. Any other text
                    // row is set dark and enabled, which also resets recycled holders.
                    if (highlighted == true) holder.setTextColor(R.id.nameTv, grayColor)
                        .setEnabled(R.id.ll_defend_option_layout, false)
                    else holder.setTextColor(R.id.nameTv, darkColor)
                        .setEnabled(R.id.ll_defend_option_layout, true)
                }
                ExtDevOptionItem.TYPE_SWITCH -> {
                    // The action icon shows only when extraValue is set; 0 is passed when it is
                    // null, while the icon is hidden.
                    holder.setImageResource(R.id.valueIv,
                        if (valueText == "on") R.drawable.autologin_on else R.drawable.autologin_off)
                        .addOnClickListener(R.id.valueIv).setGone(R.id.actionIv, (extraValue != null))
                            .setImageResource(R.id.actionIv, extraValue ?: 0)
                }
                ExtDevOptionItem.TYPE_VALUE_VALUE -> {
                    holder.setText(R.id.valueTv,valueText)
                        .addOnClickListener(R.id.ll_defend_option_layout)
                        .setGone(R.id.actionIv, (extraValue != null))
                        .setImageResource(R.id.actionIv, extraValue ?: 0)
                }
            }

        }
    }

}
