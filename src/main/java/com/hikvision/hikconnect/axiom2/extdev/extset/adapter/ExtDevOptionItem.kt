/*
 * Describes one row of the option list. Its type picks the row layout through getItemType. The
 * factories fill in the name, value text and valueId for the three row kinds and leave bottomText
 * empty.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity

class ExtDevOptionItem(
    val type: Int,
    val nameResId: Int,
    var valueText: String,
    var bottomText: String,
) : MultiItemEntity{
    companion object {
        const val TYPE_TEXT = 1
        const val TYPE_SWITCH = 2
        const val TYPE_VALUE_VALUE = 3
        fun ofText(valueId: Int, title_text_resId: Int, valueText: String?) : ExtDevOptionItem {
            return ExtDevOptionItem(TYPE_TEXT, title_text_resId,
                valueText ?: "", "").also {
                it.valueId = valueId
            }
        }
        fun ofSwitch(valueId: Int, nameResId: Int, value: Boolean?) : ExtDevOptionItem {
            // A switch stores its state as the text "on" or "off", with null treated as off. The
            // adapter compares this text against "on".
            return ExtDevOptionItem(TYPE_SWITCH, nameResId, if (value == true) "on" else "off", "").also {
                it.valueId = valueId
            }
        }
        fun ofValue(valueId: Int, nameResId: Int, valueRes: Int) : ExtDevOptionItem {
            return ExtDevOptionItem(TYPE_VALUE_VALUE, nameResId, "", "").also {
                it.valueId = valueId
                // valueRes is kept in extraValue, which the adapter shows as the row's action
                // icon.
                it.extraValue = valueRes
            }
        }
    }

    var extraValue: Int? = null
    var valueId: Int? = null
    var highlighted: Boolean? = null
    var selectedValue: String? = null
    var bottomDividerVisible = false

    override fun getItemType(): Int {
        return type
    }

}
