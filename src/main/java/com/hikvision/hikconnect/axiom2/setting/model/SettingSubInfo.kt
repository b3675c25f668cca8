/*
 * Child row under a SettingInfo group in the expandable settings list, identified only by type and
 * name resource.
 */
package com.hikvision.hikconnect.axiom2.setting.model

import androidx.annotation.StringRes
import com.chad.library.adapter.base.entity.MultiItemEntity

class SettingSubInfo(
        var type: Int,
        @StringRes var nameResId: Int
) : MultiItemEntity {
    companion object {
        /**
         * Same ordinal-as-type scheme as SettingInfo.create; the enum icon is dropped.
         */
        fun create(ste: SettingTypeEnum): SettingSubInfo {
            return SettingSubInfo(ste.ordinal, ste.nameResId)
        }
    }


    /**
     * View type 1 separates child rows from group rows, which use 2.
     */
    override fun getItemType(): Int {
        return 1
    }

    /**
     * 是否可用
     */
    var enabled: Boolean = false

    /**
     * enabled is not compared, so toggling it keeps equality and hash stable.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SettingSubInfo) return false

        if (type != other.type) return false
        if (nameResId != other.nameResId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + nameResId
        return result
    }

    override fun toString(): String {
        return "SettingSubInfo(type=$type, nameResId=$nameResId)"
    }
}
