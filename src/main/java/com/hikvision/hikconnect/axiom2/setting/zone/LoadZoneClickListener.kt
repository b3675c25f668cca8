/*
 * Requests a reload of the zone settings for the activity's detector type, passing true only when
 * no option is currently selected.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import android.view.View

/**
 * @ClassName LoadZoneClickListener
 * @Description 获取防区事件监听
 */
internal class LoadZoneClickListener constructor(private val activity: DefendZoneSettingListActivity): View.OnClickListener {

    override fun onClick(v: View) {
        activity.presenter?.loadZoneSettings(activity.detectorType, activity.selectedOption == null)
    }
}
