package com.hikvision.hikconnect.axiom2.main

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Forwards a tapped position to the presenter of the host activity, which must be an
 * Axiom2MainActivity.
 */
class ShowDeviceItemClickListener(private val fragment: DeviceFragment) : BaseQuickAdapter.OnItemClickListener {
    override fun a(position: Int) {
        val activity = fragment.activity as Axiom2MainActivity
        activity.presenter.openDeviceDetail(position)
    }
}
