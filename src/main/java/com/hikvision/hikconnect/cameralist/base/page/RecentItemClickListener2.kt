package com.hikvision.hikconnect.cameralist.base.page

import android.content.DialogInterface

/**
 * No-op handler; the click has no effect beyond what the dialog does.
 */
internal object RecentItemClickListener2 : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
