/*
 * Portrait traffic view: it inflates the portrait layout and shows the rate and total together in
 * one text view.
 */
package com.hikvision.hikconnect.liveplay.main.component.traffic.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.traffic.page.TrafficFragment

class TrafficPortraitFragment : TrafficFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.traffic_portrait_layout, container, false)
    }

    override fun showTraffic(rate: String, total: String) {
        // The two values are joined by one space; for example, a rate of "12KB/s" and a total of
        // "3MB" show as "12KB/s 3MB". requireView throws if the view does not exist.
        requireView().findViewById<TextView>(R.id.traffic_text).text = "$rate $total"
    }

    override fun onDestroyView() {
        super.onDestroyView();
    }
}
