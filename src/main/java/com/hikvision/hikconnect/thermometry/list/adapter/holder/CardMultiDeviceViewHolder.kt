/*
 * Adds the disabled-title overlay to the inherited device title views, keeping the root view as a
 * private property.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.holder

import android.view.View
import android.widget.FrameLayout
import com.hikvision.hikconnect.thermometry.R

class CardMultiDeviceViewHolder(private val rootView: View) : CardDeviceTitleViewHolder(rootView) {

    val disableTitleLayout = rootView.findViewById<FrameLayout>(R.id.disable_title_layout)
}
