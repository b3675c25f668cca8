/*
 * Makes a view act as a back button by forwarding its clicks to the activity's onBackPressed.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import android.view.View

/**
 * @ClassName BackClickListener
 * @Description 后退事件监听
 */
internal class BackClickListener constructor(private val activity: DefendZoneSettingListActivity): View.OnClickListener {

    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}
