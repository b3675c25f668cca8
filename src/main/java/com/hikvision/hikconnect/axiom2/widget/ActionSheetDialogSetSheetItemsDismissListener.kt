/*
 * Cancel-button click listener that closes the dialog held by the given ActionSheetDialog. The !!
 * operator makes it throw if no dialog is set.
 */
package com.hikvision.hikconnect.axiom2.widget

import android.view.View

/**
 * Desc: 设置点击元素中-取消按钮
 */
internal class ActionSheetDialogSetSheetItemsDismissListener(private val actionSheetDialog: ActionSheetDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        actionSheetDialog.dialog!!.dismiss()
    }
}
