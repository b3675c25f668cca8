package com.hikvision.hikconnect.add.search.illegalcode

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import kotlinx.android.synthetic.main.activity_device_repair_complete.*

class DeviceRepairCompleteActivity : BaseActivity() {
    // Orientation is locked before super.onCreate, like the repair screen.
    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_repair_complete)
        btn_finish.setOnClickListener { onBackPressed() }
    }

    // Back asks the router service to go full screen, skipping that if the service is missing,
    // and then finishes this screen.
    override fun onBackPressed() {
        val service = ARouter.getInstance().build("/common/activity/service").navigation() as ActivityUtilsService?
        service?.setFullScreen(this, true)
        super.onBackPressed()
    }
}
