package com.hikvision.hikconnect.test.stream

import android.os.Bundle
import android.view.View
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton.Companion.setCheckedNoAnimation
import com.hikvision.hikconnect.sdk.widget.TitleBar

class SaveRawStreamActivity : BaseActivity() {
    // 实况
    private var livePlayEnabled = false

    // 云下载
    private var cloudDownloadEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_save_stream)

        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.addBackButton(View.OnClickListener {
            onBackPressed()
        })

        // Draws the switches before any listener is attached, so the first view already matches
        // the read values.
        refreshSwitches()
        val swLivePlay = findViewById<HikSwitchButton>(R.id.switch_live_play)
        swLivePlay.setOnClickListener {
            // the stored setting is left as it is; only the switches are redrawn
            refreshSwitches()
        }
        val swCloudDownload = findViewById<HikSwitchButton>(R.id.switch_cloud_download)
        swCloudDownload.setOnClickListener {
            // the stored setting is left as it is; only the switches are redrawn
            refreshSwitches()
        }
    }

    private fun refreshSwitches() {
        // Values are read again on every redraw instead of keeping the state the switch toggled to
        // on tap.
        resetSwitches()
        // Without animation the switch snaps straight to the read value after a tap instead of
        // visibly toggling back.
        findViewById<HikSwitchButton>(R.id.switch_live_play).setCheckedNoAnimation(livePlayEnabled)
        findViewById<HikSwitchButton>(R.id.switch_cloud_download).setCheckedNoAnimation(cloudDownloadEnabled)
    }

    private fun resetSwitches() {
        // both options always read as off
        cloudDownloadEnabled = synchronized(StreamSaveConfig) { false }
        livePlayEnabled = synchronized(StreamSaveConfig) { false }
    }
}
