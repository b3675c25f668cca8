/*
 * Shows the screen for a failed AP-mode network setup and offers several ways to continue: retry,
 * refresh, reset help, support and switching to a wired connection. The companion start method is
 * the entry point that writes the SMB flag into the intent, and onCreate reads it back. The shared
 * AddDeviceDataInstance singleton supplies netConfigPurpose, which, together with the SMB flag,
 * decides which buttons are visible. Refresh hands control back to the calling screen by setting
 * RESULT_OK and finishing, while retry opens the AP Wi-Fi step on top of this screen. Back, from
 * either the key or the title bar, goes through backToConfigStep.
 */
package com.hikvision.hikconnect.add.netconnect.result

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.logButtonEvent
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.reset.HowToResetDeviceAcivity
import com.hikvision.hikconnect.add.wificonfig.ap.activity.ApOpenDeviceWiFiActivity
import com.hikvision.ys.pub.ap.NetConfigPurpose
import kotlinx.android.synthetic.main.activity_ipc_ap_net_config_fail.*

/**
 * IPC配网失败
 */
class IpcApNetConfigFailActivity: NetConfigFailedActivity() {

    // Orientation is locked before the base setup runs. isSmbDevice must be assigned before the
    // visibility branch at the end of this method, which is its only reader here.
    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ipc_ap_net_config_fail)
        // The key must match the one written by start; if the extra is missing the value is false,
        // and the screen behaves as for a non-SMB device.
        isSmbDevice= intent.getBooleanExtra("KEY_IS_SMB_DEVICE", false)
        title_bar.addBackButton {
            onBackPressed()
        }
        title_bar.setTitle(R.string.auto_wifi_title_add_device)
        ap_gif_iv.setMovieResource(R.raw.blue_light_quick)
        smart_gif_iv.setMovieResource(R.raw.blue_light_slow)

        // On a network reconfiguration the refresh and quit actions are hidden; the SMB branch
        // below still sets refresh to GONE afterwards.
        if (AddDeviceDataInstance.getInstance().netConfigPurpose == NetConfigPurpose.RECONFIG_NETWORK) {
            refresh_network_layout.visibility = View.INVISIBLE
            quit_add_btn.visibility = View.INVISIBLE
        }

        // Retry marks skipConfirm on the shared instance before opening the AP Wi-Fi step, and it
        // does not finish this activity, so this screen stays on the back stack.
        retry_layout.setOnClickListener {
            logButtonEvent(170052)
            AddDeviceDataInstance.getInstance().skipConfirm = true
            startActivity(Intent(this@IpcApNetConfigFailActivity, ApOpenDeviceWiFiActivity::class.java))
        }

        // The fade animation replaces the default transition after finish, so returning to the
        // caller has no slide.
        refresh_network_layout.setOnClickListener {
            logButtonEvent(170053)
            setResult(Activity.RESULT_OK)
            finish()
            overridePendingTransition(R.anim.alpha_fake_fade, R.anim.alpha_fake_fade)
        }

        // The link covers only the how-to-reset part. For example, if resetDevice has 20
        // characters and howToReset has 8, the span runs from index 20 to 28 (exclusive), so the
        // first sentence is not clickable.
        val resetDevice = getString(R.string.try_to_reset_device)
        val howToReset = getString(R.string.how_to_reset)
        val str = resetDevice + howToReset
        val svHowToReset = SpannableString(str)
        svHowToReset.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                logButtonEvent(170054)
                intent2activity(HowToResetDeviceAcivity::class.java)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
                val textColor = ContextCompat.getColor(this@IpcApNetConfigFailActivity, R.color.c14)
                ds.color = textColor
            }
        }, resetDevice.length, svHowToReset.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod the ClickableSpan would draw but would not receive taps.
        step_third_tips_view.setMovementMethod(LinkMovementMethod.getInstance())
        step_third_tips_view.setText(svHowToReset)

        quit_add_btn.setOnClickListener {
            logButtonEvent(170055)
            openSupportService()
        }

        wired_connect_failed_tips.setOnClickListener {
            logButtonEvent(170056)
            switchToWiredConnect()
        }

        // For non-SMB devices refresh is made visible only outside reconfiguration, so the
        // INVISIBLE state set earlier stays. For SMB devices refresh is removed entirely, and the
        // confirm button routes to the home tab with CLEAR_TOP.
        if (!isSmbDevice) {
            if (AddDeviceDataInstance.getInstance().netConfigPurpose != NetConfigPurpose.RECONFIG_NETWORK) {
                refresh_network_layout.visibility = View.VISIBLE
            }
            tv_smb_add_sadp_fail_tip.visibility = View.GONE
            btn_smb_add_sadp_fail_confirm.visibility = View.GONE
        } else {
            refresh_network_layout.visibility = View.GONE
            tv_smb_add_sadp_fail_tip.visibility = View.VISIBLE
            btn_smb_add_sadp_fail_confirm.visibility = View.VISIBLE
            btn_smb_add_sadp_fail_confirm.setOnClickListener {
                ARouter.getInstance().build("/main/home/tab")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation(this)
            }
        }
    }

    override fun onBackPressed() {
        backToConfigStep()
    }

    companion object{

        /**
         * Callers that do not use this helper give no SMB flag, so onCreate falls back to false.
         */
        fun start(context:Context,isSmbDevice:Boolean){
            var intent=Intent(context,IpcApNetConfigFailActivity::class.java)
            intent.putExtra("KEY_IS_SMB_DEVICE",isSmbDevice)
            context.startActivity(intent)
        }
    }

    private var isSmbDevice=false
}
