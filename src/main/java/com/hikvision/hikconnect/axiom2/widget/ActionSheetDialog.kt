/*
 * Holds a nullable Dialog, which the dismiss listeners in this package close, and an enum that
 * maps sheet items to color resources.
 */
package com.hikvision.hikconnect.axiom2.widget

import android.app.Dialog

import com.hikvision.hikconnect.axiom2.R

/**
 * 说明:弹窗以动作表形式展示
 */
class ActionSheetDialog {
    internal var dialog: Dialog? = null

    interface OnSheetItemClickListener


    enum class SheetItemColor(var color: Int) {
        Blue(R.color.blue), Red(R.color.red), BLACK(R.color.c4)
    }

    inner class SheetItem
}
