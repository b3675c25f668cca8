/*
 * Failure screen for AP-mode network setup with three actions, each of which logs its own button
 * event before acting. Retry opens the screen for joining the device's own Wi-Fi again, quit
 * clears the add-device session through openSupportService, and reset opens the reset guide. Title
 * bar back and system back both go through backToConfigStep, which for AP modes reopens the Wi-Fi
 * info input screen.
 */
package com.hikvision.hikconnect.add.netconnect.result

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.logButtonEvent
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.reset.HowToResetDeviceAcivity
import com.hikvision.hikconnect.add.wificonfig.ap.activity.ApOpenDeviceWiFiActivity
import com.hikvision.hikconnect.sdk.widget.BottomLineTextView
import com.hikvision.hikconnect.sdk.widget.TitleBar

/**
 * description: AP配网失败
 */
class YsApConfigFailedActivity : NetConfigFailedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ys_ap_config_failed)

        findViewById<TitleBar>(R.id.title_bar).addBackButton(View.OnClickListener { onBackPressed() })
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.auto_wifi_title_add_device)

        findViewById<Button>(R.id.retry_btn)
            .setOnClickListener {
                logButtonEvent(170052)
                // This screen is not finished, so it stays on the stack beneath the retry screen,
                // and when it resumes the base class restores the saved config type.
                startActivity(Intent(this, ApOpenDeviceWiFiActivity::class.java))
            }

        findViewById<BottomLineTextView>(R.id.quit_add_btn)
            .setOnClickListener {
                logButtonEvent(170055)
                // Quitting resets the shared add-device session before the service screen is
                // shown.
                openSupportService()
            }

        findViewById<Button>(R.id.reset_btn)
            .setOnClickListener {
                logButtonEvent(170054)
                intent2activity(HowToResetDeviceAcivity::class.java)
            }
    }

    /**
     * Back returns to the AP Wi-Fi input step for AP modes, or otherwise to the smart add screen.
     */
    override fun onBackPressed() {
        backToConfigStep()
    }
}
