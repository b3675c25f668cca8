/*
 * Shows the failure result page of the reconfiguration flow and wires its three ways out: retry AP
 * setup, read reset instructions, or switch to a wired connection. The reset hint is one text
 * whose appended tail is a clickable span. The failure message is replaced for two device types
 * read from the shared add-device state, which the wired option also writes.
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
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.netconnect.WiredConnectConfirmActivity
import com.hikvision.hikconnect.add.reset.HowToResetDeviceAcivity
import com.hikvision.hikconnect.add.wificonfig.ap.activity.ApOpenDeviceWiFiActivity
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType
import com.hikvision.hikconnect.sdk.widget.BottomLineTextView

class ReconfigFailedFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reconfig_failed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Retry opens the AP Wi-Fi page on top of this one without closing the current screen.
        requireView().findViewById<Button>(R.id.retry_btn).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                startActivity(Intent(context, ApOpenDeviceWiFiActivity::class.java))
            }
        })

        val resetTips = getString(R.string.try_to_reset_device)
        val ssStringBuilder = StringBuilder(resetTips)
        val clickString = getString(R.string.how_to_reset)
        ssStringBuilder.append(clickString)
        // The span runs from the end of resetTips to the end of the text, so only the appended
        // link part is clickable; a 20 char tip plus an 8 char link gives the range 20 to 28.
        val ss = SpannableString(ssStringBuilder.toString())
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(context, HowToResetDeviceAcivity::class.java))
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
                // With no context, for example once detached, only the underline is applied and
                // the colour stays default.
                context?.let {ds.color = ContextCompat.getColor(it, R.color.c3) }
            }

        }, resetTips.length, ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE )
        // A ClickableSpan gets taps only when the TextView uses LinkMovementMethod.
        requireView().findViewById<TextView>( R.id.reset_tips).movementMethod = LinkMovementMethod.getInstance();
        requireView().findViewById<TextView>( R.id.reset_tips).text = ss

        requireView().findViewById<BottomLineTextView>(R.id.wired_connect_failed_tips).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // The mode is switched to LINE_CONNECT before the wired page opens, so that page
                // sees the new value in the shared state.
                AddDeviceDataInstance.getInstance().netConfigType = NetConfigType.LINE_CONNECT
                val wiredConnectIntent = Intent(context, WiredConnectConfirmActivity::class.java)
                wiredConnectIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(wiredConnectIntent)
            }
        })

        // A null add type returns from onViewCreated; as this is the last step, only the message
        // override is skipped, and other types keep the layout's text.
        when (AddDeviceDataInstance.getInstance().addDeviceType ?: return) {
            AddDeviceType.DOORBELL_SECOND_GENERAL -> {
                requireView().findViewById<TextView>(R.id.failed_tips).setText(R.string.hc_add_ap_config_wifi_password_error)
            }
            AddDeviceType.AXIOM_HUB -> {
                requireView().findViewById<TextView>(R.id.failed_tips).setText(R.string.add_ap_config_fail_wifi_axiom_error)
            }
            else -> {

            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
