/*
 * Stateless click listener that ignores taps; entrance cards use it when isUpgradable is false.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.manager

import android.view.View

internal object EmptyClickListener7 : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
