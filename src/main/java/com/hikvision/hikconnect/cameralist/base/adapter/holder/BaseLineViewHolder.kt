/*
 * Looks up the icon, name and share-hint views once per inflated row. The layout must contain all
 * three ids, because a missing one fails when the holder is constructed.
 */
package com.hikvision.hikconnect.cameralist.base.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.cameralist.R

open class BaseLineViewHolder(view: View) {
    var deviceImageView: ImageView = view.findViewById(R.id.device_image_iv)
    var nameTextView: TextView = view.findViewById(R.id.name_tv)
    var shareHintView: TextView = view.findViewById(R.id.share_hint)
}
