/*
 * Shows CustomAudioChannelFragment for the device serial passed in the intent extra. It also
 * passes every activity result on to each fragment it holds.
 */
package com.hikvision.hikconnect.audioprocess.config.channel

import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.audioprocess.R
import com.hikvision.hikconnect.sdk.app.BaseActivity

@Route(path = "/audio/process/customAudioChannelActivity")
class CustomAudioChannelActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_fragment)
        // A missing extra becomes an empty serial, and that empty value is handed to the
        // fragment's arguments unchanged.
        val deviceSerial = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL") ?: ""
        supportFragmentManager.beginTransaction()
            .add(R.id.content_layout, CustomAudioChannelFragment.newInstance(deviceSerial))
            .commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragments = supportFragmentManager.fragments
        if (fragments.isNotEmpty()) {
            for (fragment in fragments) {
                // The fragment's own onActivityResult depends on this relay for results delivered
                // here. For example, it finishes this activity on request 1001 with RESULT_OK.
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

}
