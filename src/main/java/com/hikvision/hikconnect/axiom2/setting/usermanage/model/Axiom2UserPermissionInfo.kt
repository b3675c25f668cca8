/*
 * A multi-select dialog item that also carries a user permission alongside the base item's flags.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.model

import com.hikvision.hikconnect.axiom2.http.bean.constant.UserPermissionEnum
import com.hikvision.hikconnect.axiom2.widget.MultiSelectDialog

class Axiom2UserPermissionInfo(
    var permission: UserPermissionEnum?,
    name: String?,
    checked: Boolean,
    isEnable: Boolean,
    isSelectAll: Boolean = false
) : MultiSelectDialog.ItemInfo(name, checked, isEnable, isSelectAll) {
    /**
     * Builds a new item with the same values, so flag changes on the copy leave this one
     * unchanged.
     */
    fun copy(): Axiom2UserPermissionInfo {
        return Axiom2UserPermissionInfo(
            permission,
            name,
            checked,
            isEnable,
            isSelectAll
        )
    }
}
