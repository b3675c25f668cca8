/*
 * Shows the failure screen for AP-mode reconfiguration with two ways forward: a retry button that
 * opens the AP device Wi-Fi screen again, and a tip whose trailing link opens the reset
 * instructions. The tip joins two string resources into one SpannableString and makes only the
 * second part clickable, so the link's position depends on the first string's length.
 */
package com.hikvision.hikconnect.add.netconnect.reconfig.fragment

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.reset.HowToResetDeviceAcivity
import com.hikvision.hikconnect.add.wificonfig.ap.activity.ApOpenDeviceWiFiActivity
import com.hikvision.hikconnect.sdk.app.BaseFragment

/**
 * Description：ap模式下的重配置失败界面
 */
class YsApReconfigFailedFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ys_reconfig_failed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Retry starts the Wi-Fi screen on top without finishing this one.
        requireView().findViewById<Button>(R.id.retry_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(context, ApOpenDeviceWiFiActivity::class.java))
            }
        })

        val resetText = getString(R.string.try_to_reset_device)
        val howToResetText = getString(R.string.how_to_reset)
        val spannableString = SpannableString(resetText + howToResetText)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(context, HowToResetDeviceAcivity::class.java))
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
                // When the fragment is detached, context is null and the default link color is
                // kept.
                if (context != null) {
                    ds.color = ContextCompat.getColor(context!!, R.color.c3)
                }
            }
        }, resetText.length, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val tips = requireView().findViewById<TextView>(R.id.reset_tips)
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        tips.movementMethod = LinkMovementMethod.getInstance()
        tips.text = spannableString
    }
}
