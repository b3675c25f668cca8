/*
 * Top-level row of an expandable settings list with SettingSubInfo children, identified by type
 * and its two resource IDs; label and enabled are display state only.
 */
package com.hikvision.hikconnect.axiom2.setting.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 设置项信息的实体
 */
class SettingInfo(var type: Int, @DrawableRes var iconResId: Int, @StringRes var nameResId: Int) :
    AbstractExpandableItem<SettingSubInfo>(), MultiItemEntity {

    companion object {

        /**
         * type takes the enum ordinal, so reordering SettingTypeEnum changes types.
         */
        fun create(ste: SettingTypeEnum): SettingInfo {
            return SettingInfo(ste.ordinal, ste.imgResId, ste.nameResId)
        }
    }

    var label: String? = null

    /**
     * 是否可用
     */
    var enabled: Boolean = false

    /**
     * Fixed view type 2 for a multi-type adapter; SettingSubInfo returns 1.
     */
    override fun getItemType(): Int {
        return 2
    }

    /**
     * Ignores label, enabled and children: the same setting compares equal even when disabled.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SettingInfo) return false

        if (type != other.type) return false
        if (iconResId != other.iconResId) return false
        if (nameResId != other.nameResId) return false

        return true
    }

    /**
     * Uses the same three fields as equals, keeping them consistent.
     */
    override fun hashCode(): Int {
        var result = type
        result = 31 * result + iconResId
        result = 31 * result + nameResId
        return result
    }

    override fun toString(): String {
        return "SettingInfo(type=$type, iconResId=$iconResId, nameResId=$nameResId)"
    }


}
