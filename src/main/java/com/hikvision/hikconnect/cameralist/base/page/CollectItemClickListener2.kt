/*
 * Dialog click listener whose onClick ignores the dialog and which.
 */
package com.hikvision.hikconnect.cameralist.base.page

import android.content.DialogInterface

internal object CollectItemClickListener2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
