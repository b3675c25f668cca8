/*
 * A portrait test screen that edits the minimum disk value held in HikTestPlaybackParams. It can
 * also reset those params along with three tip flags. The text field is filled from the params
 * only while they are enabled.
 */
package com.hikvision.hikconnect.playback.test

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables

class HikTestPlaybackActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hik_test_playback_activity)
        loadParamsToView()
        findViewById<Button>(R.id.set_min_disk).setOnClickListener {
            val editText = findViewById<EditText>(R.id.min_et)
            // Empty or non-numeric input is ignored, so nothing is saved for this click.
            val minDisk = editText.text.toString().toIntOrNull() ?: return@setOnClickListener
            HikTestPlaybackParams.setMinDisk(minDisk)
            // Saving also enables the params, so loadParamsToView shows this value when the screen
            // opens again.
            HikTestPlaybackParams.enable()
            showToast(R.string.kSaveSucess)
        }

        findViewById<Button>(R.id.reset_btn).setOnClickListener {
            HikTestPlaybackParams.reset()
            CommonVariables.showDownloadNewTip.set(true)
            CommonVariables.showPlaybackSpeedNewTip.set(true)
            CommonVariables.showDownloadGuideTip.set(true)
            // reset leaves the params disabled, so this call does not touch the field, which keeps
            // its current text.
            loadParamsToView()
            showToast("重置成功")
        }
    }

    private fun loadParamsToView() {
        if (HikTestPlaybackParams.isEnabled()) {
            val editText = findViewById<EditText>(R.id.min_et)
            editText.setText(HikTestPlaybackParams.getMinDisk().toString())
        }
    }
}
