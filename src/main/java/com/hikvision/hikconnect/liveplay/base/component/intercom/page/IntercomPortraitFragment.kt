/*
 * Gives the intercom panel its portrait layout, mapping each required view by id, and makes the
 * panel slide in from and out to the bottom of the screen.
 */
package com.hikvision.hikconnect.liveplay.base.component.intercom.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.hikvision.hikconnect.library.view.RingView
import com.hikvision.hikconnect.liveplay.R
import kotlinx.android.synthetic.main.intercom_portrait_layout.*

open class IntercomPortraitFragment : IntercomFragment() {
    // These getters read the views from the inflated portrait layout, so they fail before the view
    // exists.
    final override val ringView: RingView?
        get() = intercom_ring

    final override val controlButton: View
        get() = control_button

    final override val closeButton: View
        get() = close_button

    final override val intercomText: TextView
        get() = intercom_text

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.intercom_portrait_layout, container, false)
    }

    // The transit and nextAnim arguments are ignored. Entering always slides in from the bottom,
    // and leaving slides out to the bottom.
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation {
        return when {
            enter -> (AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom) as Animation)
            !enter -> AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom) as Animation
            else -> throw NoWhenBranchMatchedException()
        }
    }

}
