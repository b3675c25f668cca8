/*
 * Holds one row of a multi-type settings list. getItemType returns layoutType, so an adapter can
 * choose a row layout from it. The factories use layout type 2 for on/off rows, 1 for text rows
 * and 3 for number rows, and the short constructor also uses 3. The nullable typed fields are set
 * after construction, as the factories do with intValue.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class ZoneOptionItem(
    val layoutType: Int,
    val nameResId: Int,
    var value: String,
    var showBottom: Boolean,
    var bottomDesc: String
) : MultiItemEntity {

    var text: String? = null
    var summary: String? = null

    var intValue: Int? = null
    var extraValue: Int? = null
    var boolValue: Boolean? = null
    var stringValue: String? = null
    /** The value picked in a selection dialog, before it is saved. */
    var selectedValue: String? = null

    /**
     * True only for the exact string "on", which is what createBooleanItem stores for a true
     * boolValue.
     */
    val isOn: Boolean
        get() = value == "on"

    constructor(nameResId: Int, value: String): this(
        3, nameResId, value, false, "")

    override fun getItemType(): Int = layoutType

    companion object {

        fun createBooleanItem(intValue: Int, nameResId: Int, boolValue: Boolean?,
                              showBottom: Boolean = false, bottomDesc: String = ""): ZoneOptionItem {
            // Both a null and a false boolValue are stored as "off", so isOn reads false for them.
            return ZoneOptionItem(2, nameResId, if (boolValue == true) "on" else "off", showBottom, bottomDesc)
                    .also {
                        it.intValue = intValue
                    }
        }

        fun createStringItem(intValue: Int, nameResId: Int, stringValue: String?,
                             showBottom: Boolean = false, bottomDesc: String = ""): ZoneOptionItem {
            // A null stringValue becomes an empty value rather than null.
            return ZoneOptionItem(1, nameResId, stringValue ?: "", showBottom, bottomDesc)
                    .also {
                        it.intValue = intValue
                    }
        }

        fun createIntItem(intValue: Int, nameResId: Int, extraValue: Int): ZoneOptionItem {
            return ZoneOptionItem(3, nameResId, "", false, "")
                    .also {
                        it.intValue = intValue
                        it.extraValue = extraValue
                    }
        }
    }
}
