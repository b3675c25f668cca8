/*
 * Dialog click listener that does nothing, whatever button is pressed.
 */
package com.hikvision.hikconnect.cameralist.base.page

import android.content.DialogInterface

internal object CollectItemClickListener4 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
