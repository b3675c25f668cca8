/*
 * Landscape traffic view: it inflates its own layout and writes the rate and total into two
 * separate text views. The layout's animated background runs only between onStart and onStop, so
 * it animates only while the fragment is started.
 */
package com.hikvision.hikconnect.liveplay.main.component.traffic.page

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.traffic.page.TrafficFragment

class TrafficLandscapeFragment : TrafficFragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.traffic_landscape_layout, container, false)
    }

    override fun showTraffic(rate: String, total: String) {
        // requireView throws if there is no view, so showTraffic may only be called between
        // onCreateView and onDestroyView.
        requireView().findViewById<TextView>(R.id.rate_text).text = rate
        requireView().findViewById<TextView>(R.id.total_text).text = total
    }

    override fun onStart() {
        super.onStart()
        // The cast requires the traffic_layout background to be an AnimationDrawable; any other
        // drawable throws ClassCastException.
        val background = requireView().findViewById<LinearLayout>(R.id.traffic_layout).background
        (background as AnimationDrawable).start()

    }

    override fun onStop() {
        super.onStop()
        // This stop pairs with the start in onStart, so the animation does not keep running after
        // the fragment stops.
        val background = requireView().findViewById<LinearLayout>(R.id.traffic_layout).background
        (background as AnimationDrawable).stop()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
