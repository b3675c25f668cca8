package com.hikvision.hikconnect.acusence.main

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hikvision.hikconnect.acusence.R
import com.hikvision.hikconnect.acusence.constant.ZoneStatusEnum
import com.hikvision.hikconnect.acusence.setting.CameraSettingActivity

/**
 * Opens camera settings for a tapped zone unless the zone is offline or unsupported.
 */
class ZoneItemClickListener(val fragment: ZoneFragment) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val activity = fragment.activity as AcuSenceMainActivity
        val presenter = activity.presenter

        // Taps past the end of selectedZoneInfos (the zones shown) are ignored, since the list may
        // change while the adapter is still showing stale rows.
        if (position < presenter.selectedZoneInfos.size) {
            val info = presenter.selectedZoneInfos.get(position)
            // Status is a string, so it is compared against the enum constant's name.
            if (info.status == ZoneStatusEnum.offline.name) {
                presenter.view.showToast(R.string.offline)
                return
            }
            if (info.status == ZoneStatusEnum.notsupport.name) {
                presenter.view.showToast(R.string.camera_not_support_function)
                return
            }
            CameraSettingActivity.start(presenter.context, info.zoneId)
        }
    }
}
