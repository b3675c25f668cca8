/*
 * Shared dialog button listener whose onClick does nothing, whatever button was pressed.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.manager

import android.content.DialogInterface

internal object CheckCollectDisableListener2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
