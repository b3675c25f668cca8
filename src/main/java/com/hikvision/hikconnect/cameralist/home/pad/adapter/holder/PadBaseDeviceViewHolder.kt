package com.hikvision.hikconnect.cameralist.home.pad.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.cameralist.R

/**
 * Open base for device items; the entrance, multi-channel and Evbeza holders add their own views
 * on top of these ids.
 */
open class PadBaseDeviceViewHolder(view: View) : PadBaseViewHolder(view) {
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
     * Every subclass layout must also provide these icon ids, since they are resolved in this
     * constructor.
     */
    val settingImage: ImageView = view.findViewById(R.id.setting_iv)

    val shareImage: ImageView = view.findViewById(R.id.share_iv)

    val redDotImage: ImageView = view.findViewById(R.id.red_dot_iv)

    val undisturbedImage: ImageView = view.findViewById(R.id.undisturbed_iv)

    /**
     * Resolved eagerly like the rest, so a layout without acusence_alarm_iv fails when the holder
     * is created.
     */
    val acusenceAlarmImage: ImageView = view.findViewById(R.id.acusence_alarm_iv)
}
