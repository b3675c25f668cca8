/*
 * Device holder that adds one device image on top of the device base fields.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.holder

import android.view.View
import android.widget.ImageView
import com.hikvision.hikconnect.cameralist.R

open class PadEvbezaDeviceViewHolder(view: View) : PadBaseDeviceViewHolder(view) {
    val deviceImage: ImageView = view.findViewById(R.id.device_image_iv)
}
