/*
 * Hosts one device's live-play page. It reads the device id and channel number from the launching
 * intent, fixes the screen orientation, and places a VisLivePlayFragment built from those values
 * into the root layout. It also listens on the default EventBus between onCreate and onDestroy,
 * and closes itself when a DeviceDeleteEvent names the device it is showing.
 */
package com.hikvision.hikconnect.liveplay.vis.page

import android.content.pm.ActivityInfo
import android.os.Bundle
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.eventbus.DeviceDeleteEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VisLivePlayActivity : BaseActivity() {

    /**
     * These keys double as the fragment's argument keys: newInstance stores values under the same
     * names and the fragment reads them back.
     */
    companion object {
        const val EXTRA_DEVICE_ID = "com.hikvision.hikconnect.EXTRA_DEVICE_ID"
        const val EXTRA_CHANNEL_NO = "com.hikvision.hikconnect.EXTRA_CHANNEL_NO"
    }

    private var deviceId: String? = null
    private var channelNo:Int = 0
    private var fragment: VisLivePlayFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Landscape is forced only when the constant is set; otherwise the page starts in portrait
        // and the full-screen button turns it (the manifest keeps the page through the rotation).
        val bOrientation = Constant.isLandscape
        requestedOrientation = if (bOrientation) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(R.layout.vis_live_play_activity)
        EventBus.getDefault().register(this)

        deviceId = intent.getStringExtra(EXTRA_DEVICE_ID)
        // Without the channel extra, channel 1 is requested; the device id extra is required,
        // since the next line asserts it non-null.
        channelNo = intent.getIntExtra(EXTRA_CHANNEL_NO,1)
        fragment = VisLivePlayFragment.newInstance(channelNo, deviceId!!)
        supportFragmentManager.beginTransaction().replace(R.id.root_layout, fragment!!).commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceDelete(event: DeviceDeleteEvent) {
        // Only an event whose serial equals the id extra closes the page.
        if (event.deviceSerial == deviceId) {
            finish()
        }
    }
}
