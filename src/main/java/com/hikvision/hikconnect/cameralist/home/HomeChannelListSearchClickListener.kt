/*
 * Handles a search tap. With no devices it shows a toast and stops; otherwise it logs a button
 * event and opens the search channel list through the given fragment. These are the same steps the
 * fragment's own search buttons take.
 */
package com.hikvision.hikconnect.cameralist.home

import android.content.Intent
import android.view.View

import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.search.line.page.SearchLineChannelListActivity
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.ys.yslog.YsLog

internal class HomeChannelListSearchClickListener(private val fragment: HomeChannelListFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (CameraListUtils.getDeviceList().isEmpty()) {
            fragment.showToast(R.string.axiom_no_device)
            return
        }
        YsLog.log(AppBtnEvent(100037))
        val intent = Intent(fragment.context, SearchLineChannelListActivity::class.java)
        fragment.startActivity(intent)
    }
}
