/*
 * Extends the title holder with an entrance card's disabled overlay and text, device row and icon.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.holder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.thermometry.R

class CardEntranceViewHolder(view: View) : CardDeviceTitleViewHolder(view) {

    val disableLayout = view.findViewById<FrameLayout>(R.id.disable_layout)
    val disableText = view.findViewById<TextView>(R.id.disable_tv)
    /**
     * Explicit types throw at construction if an id is missing; the inferred fields above do not.
     */
    val deviceItemLayout: LinearLayout = view.findViewById(R.id.device_item)
    val deviceIcon: ImageView = view.findViewById(R.id.device_iv)

}
