package com.hikvision.hikconnect.devicesetting.safemode

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.app.BaseFragment

/**
 * Shown when the phone is not on Wi-Fi or the device was not found on the LAN: tells the user to
 * join the device's network and offers the Wi-Fi settings.
 */
class ResetPasswordWifiErrorFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reset_password_wifi_error, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.wifi_setting_btn).setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
    }

    companion object {
        fun newInstance(): ResetPasswordWifiErrorFragment = ResetPasswordWifiErrorFragment()
    }
}
