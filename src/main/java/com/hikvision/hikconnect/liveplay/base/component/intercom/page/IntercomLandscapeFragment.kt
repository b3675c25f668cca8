/*
 * Gives the intercom panel its landscape layout, mapping each required view to a view of that
 * layout by id.
 */
package com.hikvision.hikconnect.liveplay.base.component.intercom.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hikvision.hikconnect.library.view.RingView
import com.hikvision.hikconnect.liveplay.R
import kotlinx.android.synthetic.main.intercom_landscape_layout.*

open class IntercomLandscapeFragment : IntercomFragment() {
    // Each getter looks its view up on every access, so it is only usable while the fragment's
    // view exists, from onViewCreated until onDestroyView.
    final override val ringView: RingView?
        get() = intercom_ring

    final override val controlButton: View
        get() = control_button

    final override val closeButton: View
        get() = close_button

    final override val intercomText: TextView
        get() = intercom_text

    // Passing false for attachToRoot leaves attaching the view to the fragment machinery.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.intercom_landscape_layout, container, false)
    }
}
