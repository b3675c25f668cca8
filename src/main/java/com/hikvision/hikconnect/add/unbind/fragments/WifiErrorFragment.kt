/*
 * Shows a Wi-Fi error screen with a button that opens the system Wi-Fi settings, plus an optional
 * help link that opens the unbind help page through the ARouter web route. newInstance sets the
 * flag before any view exists, and onViewCreated reads it once to decide whether the link is
 * visible.
 */
package com.hikvision.hikconnect.add.unbind.fragments

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.widget.BottomLineTextView

class WifiErrorFragment : BaseFragment() {

    companion object {
        fun newInstance(showAddLinkTips: Boolean): WifiErrorFragment {
            val fragment = WifiErrorFragment()
            fragment.showAddLinkTips = showAddLinkTips
            return fragment
        }
    }

    /**
     * Defaults to false, so a fragment created without newInstance keeps the help link hidden.
     */
    private var showAddLinkTips = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_wifi_error, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.go_set_wifi).setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
        requireView().findViewById<BottomLineTextView>(R.id.has_add_link_tips).apply {
            visibility = if (showAddLinkTips) View.VISIBLE else View.GONE
        }

        requireView().findViewById<BottomLineTextView>(R.id.has_add_link_tips).setOnClickListener {
            // The help URL is the default server address with a fixed path appended; the route
            // receives it as url, with cangoBack true and an empty postData.
            val serverAddress = LocalInfo.getDefaultServerAddress() + "/views/terms/devicehelp/unbind.html"
            ARouter.getInstance().build("/main/common/web")
                .withString("url", serverAddress)
                .withBoolean("cangoBack", true)
                .withString("postData", "")
                .navigation()
        }
    }
}
