/*
 * Click listener that dismisses its banner option dialog, whichever view was clicked.
 */
package com.hikvision.hikconnect.cameralist.base.page

import android.view.View

private class BannerCannelOptionDialogClickListener(
    private val dialog: BannerCannelOptionDialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
