/*
 * Caches the views of one channel item in the pad list, looking each up once by id at
 * construction, so binding code reads fields instead of searching the view tree again.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.holder

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.sdk.widget.BatteryView

class PadBaseChannelViewHolder(view: View) : PadBaseViewHolder(view) {
    /**
     * 名称框
     */
    val nameText: TextView = view.findViewById(R.id.name_tv)

    /**
     * 图片框
     */
    val contextImage: ImageView = view.findViewById(R.id.context_iv)

    /**
     * 遮罩图片
     */
    val maskingImage: ImageView = view.findViewById(R.id.masking_iv)

    /**
     * 状态框
     */
    val statusText: TextView = view.findViewById(R.id.status_tv)

    /**
     * 共享者名
     */
    val shareText: TextView = view.findViewById(R.id.share_tv)

    /**
     * Extends the plain base, not the device base, so it repeats the name, image, mask, status and
     * sharer lookups itself.
     */
    val batteryView: BatteryView = view.findViewById(R.id.battery_view)

    val lock1Button: ImageButton = view.findViewById(R.id.lock1_btn)

    val lock2Button: ImageButton = view.findViewById(R.id.lock2_btn)
}
