/*
 * Hosts CustomAudioConfigFragment for one device. The fragment gets a device serial and a list of
 * channel audio parameters taken from the launching intent. The companion start method packs both
 * extras and launches for a result with request code 1001. onCreate reads the same keys back, so
 * the extra key strings in both places must stay identical. Results returned to this activity are
 * relayed to every attached fragment.
 */
package com.hikvision.hikconnect.audioprocess.config

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.hikvision.hikconnect.audioprocess.R
import com.hikvision.hikconnect.audioprocess.config.channel.model.ChannelAudioParam
import com.hikvision.hikconnect.sdk.app.BaseActivity

class CustomAudioConfigActivity: BaseActivity() {
    companion object {
        fun start(deviceSerial: String, activity: Activity, list: ArrayList<ChannelAudioParam>) {
            val intent = Intent(activity, CustomAudioConfigActivity::class.java)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", deviceSerial)
                .putParcelableArrayListExtra("EXTRA_AUDIO_PARAM", list)
            activity.startActivityForResult(intent, 1001)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_fragment)
        // This is null when the extra is absent and is handed to the fragment as is.
        val listData = intent.getParcelableArrayListExtra<ChannelAudioParam>("EXTRA_AUDIO_PARAM")
        // A missing serial becomes an empty string rather than null.
        val deviceSerial = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL") ?: ""
        if (savedInstanceState == null) {
            val fragment = CustomAudioConfigFragment.newInstance(deviceSerial,listData)
            // The fragment is added on first creation only; a restored state keeps the existing one.
            supportFragmentManager.beginTransaction().add(R.id.content_layout, fragment).commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragmentList = supportFragmentManager.fragments
        if (fragmentList.isNotEmpty()) {
            for (fragment in fragmentList) {
                // Every fragment receives every result unfiltered, so each fragment must check
                // requestCode itself.
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}
