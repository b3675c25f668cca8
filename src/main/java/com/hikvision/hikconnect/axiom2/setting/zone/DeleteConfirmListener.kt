/*
 * On confirm, saves the result of copying the presenter's zone config with relateDetector set to
 * false; nothing happens if the presenter or its config is null.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import android.content.DialogInterface

/**
 * @ClassName DeleteConfirmListener
 * @Description 删除确认事件监听
 */
internal class DeleteConfirmListener constructor(private val activity: DefendZoneSettingListActivity): DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.presenter?.zoneConfig?.copy()?.let{
            it.relateDetector = false
            activity.presenter?.saveZoneConfig(it, null)
        }
    }


}
