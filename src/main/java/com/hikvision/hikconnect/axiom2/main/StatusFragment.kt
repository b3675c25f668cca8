/*
 * Holds the status tab view: it inflates the view once and looks up the text views and row layouts
 * for power, network, mobile, SIM, data, battery, tamper and noise status. Nothing in this class
 * sets text or visibility; the lookups only store references in public fields for other code to
 * fill and to show or hide. These fields stay null until onCreateView has run. Because rootView is
 * never cleared, the fields keep pointing to the same views across later view recreations.
 */
package com.hikvision.hikconnect.axiom2.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseFragment

class StatusFragment : BaseFragment() {
    private var rootView: View? = null
    var chargeText: TextView? = null
    var ethernetText: TextView? = null
    var wifiText: TextView? = null
    var wifiSignalText: TextView? = null
    var wifiSignalLayout: RelativeLayout? = null
    var mobileNetworkText: TextView? = null
    var mobileSignalText: TextView? = null
    var mobileSignalLayout: LinearLayout? = null
    var dataText: TextView? = null
    var batteryText: TextView? = null
    var deviceBoxStatusText: TextView? = null
    var simText: TextView? = null
    var  simCardLayout: LinearLayout? = null
    var  noiseText: TextView? = null
    /**
     * Unlike the other views, this one is private, so only code inside this class can reach it.
     */
    private var  simText2: TextView? = null
    var wifiLayout: RelativeLayout? = null
    var mobileLayout: LinearLayout? = null
    var noiseLayout: RelativeLayout? = null
    var acPowerLayout: LinearLayout? = null
    var ethNetworkLayout: LinearLayout? = null
    var tamperLayout: LinearLayout? = null
    var batteryLayout: RelativeLayout? = null
    var dataLayout: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Later calls return the existing view, so the lookups below run only once.
        if(rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_status_axiom2_component, container, false)

            chargeText = rootView?.findViewById(R.id.tv_charge)
            ethernetText = rootView?.findViewById(R.id.tv_ethernet)
            wifiText = rootView?.findViewById(R.id.tv_wifi)
            wifiSignalText = rootView?.findViewById(R.id.tv_wifi_signal)
            mobileNetworkText = rootView?.findViewById(R.id.tv_mobile_network)
            mobileSignalText = rootView?.findViewById(R.id.tv_mobile_signal)
            dataText = rootView?.findViewById(R.id.tv_data)
            batteryText = rootView?.findViewById(R.id.tv_battery)
            deviceBoxStatusText = rootView?.findViewById(R.id.tv_device_box_status)
            simText = rootView?.findViewById(R.id.tv_sim)
            noiseText = rootView?.findViewById(R.id.tv_noise)
            simText2 = rootView?.findViewById(R.id.tv_sim_text)

            // Container layouts are looked up separately from their text views, so a caller can
            // change a whole row's visibility without touching its value text.
            mobileSignalLayout = rootView?.findViewById(R.id.ly_mobile_signal)
            wifiSignalLayout = rootView?.findViewById(R.id.ly_wifi_signal)
            wifiLayout = rootView?.findViewById(R.id.ly_wifi)
            mobileLayout = rootView?.findViewById(R.id.ly_mobile)
            simCardLayout = rootView?.findViewById(R.id.ly_sim_card)
            noiseLayout = rootView?.findViewById(R.id.ly_noise)
            acPowerLayout = rootView?.findViewById(R.id.ly_ac_power)
            ethNetworkLayout = rootView?.findViewById(R.id.ly_eth_network)
            dataLayout = rootView?.findViewById(R.id.ly_data)
            batteryLayout = rootView?.findViewById(R.id.ly_battery)
            tamperLayout = rootView?.findViewById(R.id.ly_tamper)

        }

        return rootView
    }

}
