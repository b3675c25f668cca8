/*
 * Click listener that dismisses the given ActionSheetDialog's dialog. It throws a
 * NullPointerException if that dialog is still null.
 */
package com.hikvision.hikconnect.axiom2.widget

import android.view.View

/**
 * Desc: 构建-取消
 */
internal class ActionSheetDialogBuilderDismissListener(private val actionSheetDialog: ActionSheetDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        actionSheetDialog.dialog!!.dismiss()
    }
}
