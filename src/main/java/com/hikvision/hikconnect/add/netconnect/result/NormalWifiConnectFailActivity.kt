/*
 * Failure screen for Wi-Fi network setup that offers the user other ways forward. onCreate reads
 * the shared add-device session to decide what to show. Whether Wi-Fi is supported, the current
 * net config type, the device type and the CV-series flag decide which alternative entries appear
 * and what the Wi-Fi alternative is called. A debug-only repair button and a clickable
 * how-to-reset link are also set up. One click listener, dispatched by view id, handles retry,
 * switching to wired, switching Wi-Fi method, quitting and repair. Back navigation from the title
 * bar and from the system both end in backToConfigStep.
 */
package com.hikvision.hikconnect.add.netconnect.result

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.netconnect.repair.activity.RepairFindDeviceActivity
import com.hikvision.hikconnect.add.reset.HowToResetDeviceAcivity
import com.hikvision.hikconnect.add.wificonfig.qrcode.WiFiQRGenerateActivity
import com.hikvision.hikconnect.add.wificonfig.smartconfig.AutoWifiNetConfigActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.arouter.ConfigService
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType
import com.hikvision.hikconnect.sdk.widget.BottomLineTextView
import com.hikvision.hikconnect.sdk.widget.TextViewDrawable
import com.hikvision.hikconnect.sdk.widget.TitleBar

class NormalWifiConnectFailActivity : NetConfigFailedActivity(), View.OnClickListener{
    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auto_wifi_fail_activity)
        // The title bar back button goes through onBackPressed, so it follows the same
        // backToConfigStep route as the system back key.
        findViewById<TitleBar>(R.id.titla_bar).addBackButton(View.OnClickListener {
            onBackPressed()
        })
        findViewById<TitleBar>(R.id.titla_bar).setTitle(R.string.auto_wifi_title_add_device)

        val addManager = AddDeviceDataInstance.getInstance()
        val wifiSupported = addManager.isWifiSupported
        // Without Wi-Fi support, both the alternative Wi-Fi entry and the wired entry are hidden.
        if (wifiSupported) {
            // The label names the method onClick will switch to: from SMART_CONFIG it offers the
            // QR code method, and from any other type the instant config method.
            if (addManager.netConfigType == NetConfigType.SMART_CONFIG) {
                findViewById<BottomLineTextView>(R.id.qrcode_wifi_tv).setText(R.string.arcode_wifi)
            } else {
                findViewById<BottomLineTextView>(R.id.qrcode_wifi_tv).setText(R.string.instant_config_wifi)
            }
            // Wired setup is offered for every device type except DOORBELL_FIRST_GENERAL_WIRELESS.
            if(addManager.addDeviceType != AddDeviceType.DOORBELL_FIRST_GENERAL_WIRELESS)
            {
                findViewById<BottomLineTextView>(R.id.line_connect_tv).visibility = View.VISIBLE
            }
            else
            {
                findViewById<BottomLineTextView>(R.id.line_connect_tv).visibility = View.GONE
            }

            // Runs after the label is set and hides the Wi-Fi alternative for CV series devices,
            // even when Wi-Fi is supported.
            if(addManager.isCvSeriesDevice)
            {
                findViewById<BottomLineTextView>(R.id.qrcode_wifi_tv).visibility = View.GONE
            }

        } else {
            findViewById<BottomLineTextView>(R.id.qrcode_wifi_tv).visibility = View.GONE
            findViewById<BottomLineTextView>(R.id.line_connect_tv).visibility = View.GONE
        }

        // The two failure reason rows are hidden only when the current method is QRCODE_BITMAP.
        if (addManager.netConfigType  == NetConfigType.QRCODE_BITMAP) {
            (findViewById<TextViewDrawable>(R.id.connect_fail_reason1)).visibility = View.GONE
            (findViewById<TextViewDrawable>(R.id.connect_fail_reason2)).visibility = View.GONE
        } else {
            (findViewById<TextViewDrawable>(R.id.connect_fail_reason1)).visibility = View.VISIBLE
            (findViewById<TextViewDrawable>(R.id.connect_fail_reason2)).visibility = View.VISIBLE
        }

        // Stays false if the config service lookup or the cast throws, which keeps the repair
        // button hidden.
        var debugEnabled = false
        try {
            debugEnabled = (ARouter.getInstance()
                    .build("/common/config").navigation() as ConfigService).isDebugEnabled()
        } catch (e: Exception) {
            //ignore
        }
        findViewById<Button>(R.id.net_repair_btn).visibility = if (debugEnabled) View.VISIBLE else View.GONE

        val tryReset = getString(R.string.try_to_reset_device)
        val howToReset = getString(R.string.how_to_reset)
        // The two strings are joined, and only the second part is made clickable. For example,
        // with a 20-character tryReset and a 6-character howToReset, the span covers offsets 20 to
        // 26.
        val spannableString = SpannableString(tryReset + howToReset)

        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                intent2activity(HowToResetDeviceAcivity::class.java)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
                // Underlines the link and colours it with c14, replacing the default link style.
                ds.setColor(ContextCompat.getColor(this@NormalWifiConnectFailActivity, R.color.c14))
            }
        }, tryReset.length, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod is what passes taps on the TextView to the ClickableSpan; without it
        // the link does nothing.
        findViewById<TextView>(R.id.how_to_reset_text_view).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.how_to_reset_text_view).text = spannableString

        // All five views share this activity as listener, and onClick tells them apart by id.
        findViewById<Button>(R.id.repeat_btn).setOnClickListener(this)
        findViewById<BottomLineTextView>(R.id.line_connect_tv).setOnClickListener(this)
        findViewById<BottomLineTextView>(R.id.qrcode_wifi_tv).setOnClickListener(this)
        findViewById<BottomLineTextView>(R.id.quit_add_tv).setOnClickListener(this)
        findViewById<Button>(R.id.net_repair_btn).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.repeat_btn -> {
                // Hands RESULT_FIRST_USER to the activity that started this one for a result, then
                // closes with the fade animation on both sides of the transition.
                setResult(Activity.RESULT_FIRST_USER)
                finish()
                overridePendingTransition(R.anim.alpha_fake_fade, R.anim.alpha_fake_fade)
            }
            R.id.line_connect_tv -> {
                switchToWiredConnect()
            }
            R.id.qrcode_wifi_tv -> {//二维码Wi-Fi
                val intent: Intent
                // Uses the same test as the label in onCreate. A SMART_CONFIG session is switched
                // to QRCODE_BITMAP and opens the QR generator with key_mode 0.
                if (AddDeviceDataInstance.getInstance().netConfigType == NetConfigType.SMART_CONFIG) {
                    AddDeviceDataInstance.getInstance().netConfigType = NetConfigType.QRCODE_BITMAP
                    intent = Intent(this, WiFiQRGenerateActivity::class.java)
                    intent.putExtra("key_mode", 0)
                } else {
                    val instance = AddDeviceDataInstance.getInstance()
                    // The wireless doorbell gets the reset hint screen flagged for the Wi-Fi
                    // doorbell, while other devices go to AutoWifiNetConfigActivity, and the
                    // session type stays unchanged.
                    if (instance.addDeviceType == AddDeviceType.DOORBELL_FIRST_GENERAL_WIRELESS) {
                        intent = Intent(this, HowToResetDeviceAcivity::class.java)
                        intent.putExtra("key_is_wifi_doorbell_reset_hint", true)
                    } else {
                        intent = Intent(this, AutoWifiNetConfigActivity::class.java)
                    }
                }
                // This screen stays underneath, so on return onResume restores the type from
                // onCreate, undoing the QRCODE_BITMAP switch.
                startActivity(intent)
            }
            R.id.quit_add_tv -> {
                // Reports the add time with argument 1. Unlike openSupportService, this path does
                // not reset the session before leaving.
                AddDeviceDataInstance.getInstance().reportAddTime(1)
                (ARouter.getInstance().build("/common/activity/service").navigation() as ActivityUtilsService?)?.setFullScreen(this, true)
            }
            R.id.net_repair_btn -> {
                // Repair needs the phone on Wi-Fi; otherwise a dialog that can only be dismissed
                // is shown and nothing is started.
                if (!NetworkManager.getInstance().isWifi()) {
                    AlertDialog.Builder(this).setMessage(R.string.hc_public_net_repair_connect_wifi_tips).setPositiveButton(R.string.hc_public_confirm) { dialog, which ->
                        dialog.dismiss()
                    }.create().show()
                    return
                }

                val intent = Intent(this, RepairFindDeviceActivity::class.java)
                val deviceSerial = AddDeviceDataInstance.getInstance().wifiSsid
                val verifyCode = AddDeviceDataInstance.getInstance().wifiMac
                intent.putExtra("key_device_searialNo", deviceSerial)
                // The verify code extra is left out entirely when wifiMac is blank, rather than
                // sent as an empty value.
                if (verifyCode.isNotBlank()) {
                    intent.putExtra("key_device_verify_code", verifyCode)
                }
                startActivity(intent)

            }
        }
    }

    /**
     * Same routing as the base class: back goes to the matching config step.
     */
    override fun onBackPressed() {
        backToConfigStep()
    }
}
