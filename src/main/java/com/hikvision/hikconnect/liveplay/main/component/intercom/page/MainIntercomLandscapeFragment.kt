/*
 * In landscape intercom, runs the base page setup and then hides the main live-play fragment's
 * operation bar; the cast throws if that fragment is another type.
 */
package com.hikvision.hikconnect.liveplay.main.component.intercom.page

import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayFragment
import android.os.Bundle
import android.view.View
import com.hikvision.hikconnect.liveplay.base.component.intercom.page.IntercomLandscapeFragment

class MainIntercomLandscapeFragment : IntercomLandscapeFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 设置操作栏不可见
        (getLivePlayFragment() as MainLivePlayFragment?)?.hideOperationBar()
    }

}
