/*
 * Orders multi-select dialog items by ascending id; any element that is not an ItemInfo makes the
 * cast throw ClassCastException.
 */
package com.hikvision.hikconnect.axiom2.extdev

import com.hikvision.hikconnect.axiom2.widget.MultiSelectDialog

/**
 * 多选子系统id 排序
 */
class ItemIdComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        o1 as MultiSelectDialog.ItemInfo
        o2 as MultiSelectDialog.ItemInfo
        return compareValues(o1.id, o2.id)
    }
}
