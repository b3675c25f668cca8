/*
 * Dialog click listener that ignores every click it receives.
 */
package com.hikvision.hikconnect.cameralist.base.page

import android.content.DialogInterface

internal object DisableItemClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
