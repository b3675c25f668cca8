/*
 * Stateless click listener that ignores taps; entrance cards use it while door status loads.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.manager

import android.view.View

internal object EmptyClickListener3 : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
