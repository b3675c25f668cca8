/*
 * Landscape PTZ page for the main live-play screen. Once its view is created, it hides the host
 * fragment's operation bar, and it does nothing when no main host is present.
 */
package com.hikvision.hikconnect.liveplay.main.component.ptz.page

import android.os.Bundle
import android.view.View
import com.hikvision.hikconnect.liveplay.base.component.ptz.page.PtzLandscapeFragment
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayFragment

/**
 * Description: 云台横屏页面
 */
class MainPtzLandscapeFragment : PtzLandscapeFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getLivePlayFragment() as MainLivePlayFragment?)?.hideOperationBar()
    }

}
