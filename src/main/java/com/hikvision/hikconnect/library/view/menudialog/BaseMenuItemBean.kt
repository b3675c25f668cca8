/*
 * Holds one menu row: its label, start icon and selection flag.
 */
package com.hikvision.hikconnect.library.view.menudialog

data class BaseMenuItemBean constructor(
        val title: String,
        val iconRes: Int,
        var isSelected: Boolean
)
