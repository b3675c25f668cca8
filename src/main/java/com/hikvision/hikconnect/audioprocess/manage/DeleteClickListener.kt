/*
 * Runs the stored action on every click, whichever view was clicked.
 */
package com.hikvision.hikconnect.audioprocess.manage

import android.view.View

internal class DeleteClickListener(private val action: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        action.invoke()
    }

}
