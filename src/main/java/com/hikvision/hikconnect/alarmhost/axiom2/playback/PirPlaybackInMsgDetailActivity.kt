/*
 * Shows PirPlaybackFragment over an otherwise empty activity. startDetailActivity writes its five
 * arguments into the intent, and onCreate reads them back and passes them to the fragment.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.playback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.sdk.app.BaseActivity

class PirPlaybackInMsgDetailActivity : BaseActivity() {

    companion object {

        /**
         * The extra keys here must match the ones onCreate reads back.
         */
        fun startDetailActivity(
            c: Context,
            deviceId: String?,
            alarmTime: String?,
            url: String?,
            alarmLogId: String,
            videoType: Int
        ) {
            val i = Intent(c, PirPlaybackInMsgDetailActivity::class.java)
            i.putExtra("device_id_key", deviceId)
            i.putExtra("alarm_time_key", alarmTime)
            i.putExtra("url_key", url)
            i.putExtra("alarm_log_id_key", alarmLogId)
            i.putExtra("video_type_key", videoType)
            c.startActivity(i)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pri_play_in_msg)

        val deviceId = intent.getStringExtra("device_id_key")
        val alarmTime = intent.getStringExtra("alarm_time_key")
        val url = intent.getStringExtra("url_key")
        // A missing log id becomes an empty string, and a missing video type becomes 1.
        val alarmLogId = intent.getStringExtra("alarm_log_id_key") ?: ""
        val videoType = intent.getIntExtra("video_type_key", 1)
        val fragment =
            PirPlaybackFragment.newInstance(deviceId, alarmTime, url, alarmLogId, videoType)
        // After recreation the fragment manager restores the fragment it already shows, so a
        // second copy is not added.
        if (savedInstanceState == null) {
            fragment.show(supportFragmentManager, "PirPlaybackInMsgActivity")
        }
    }
}
