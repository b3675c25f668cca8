/*
 * Passes the position of a tapped list item to the main activity's presenter to open that device's
 * detail; the fragment's activity must be an Axiom2MainActivity.
 */
package com.hikvision.hikconnect.axiom2.main

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

class ShowDeviceItemClickListener(private val fragment: DeviceFragment) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val activity = fragment.activity as Axiom2MainActivity
        activity.presenter.openDeviceDetail(position)
    }
}
