/*
 * Holds one filter row: its label, id, selection state and icon resource.
 */
package com.hikvision.hikconnect.flow.control.filter.model

class FilterItemInfo {
    var title: String? = null
    var checked: Boolean = false
    var iconRes: Int = 0
    var itemId: String? = null
}
