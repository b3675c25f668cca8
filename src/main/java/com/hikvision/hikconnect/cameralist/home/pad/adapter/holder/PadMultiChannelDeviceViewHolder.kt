/*
 * Caches the views of a multi-channel device item: on top of the device base it finds loading and
 * channel-failure layouts, a device image and a device status text, each looked up once by id when
 * the holder is built, so the layout must hold every id.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.cameralist.R

class PadMultiChannelDeviceViewHolder(view: View) : PadBaseDeviceViewHolder(view) {
    /**
     * 加载布局
     */
    val loadingLayout: ViewGroup = view.findViewById(R.id.loading_layout)

    /**
     * 获取通道失败布局
     */
    val getChannelFailLayout: ViewGroup = view.findViewById(R.id.get_channel_fail_layout)

    /**
     * 获取通道失败图片框
     */
    val getChannelFailImage: ImageView = view.findViewById(R.id.get_channel_fail_iv)

    /**
     * 设备图片布局
     */
    private val deviceImageLayout: ViewGroup = view.findViewById(R.id.device_image_layout)

    /**
     * 设备图片
     */
    val deviceImage: ImageView = view.findViewById(R.id.device_image_iv)

    /**
     * 设备状态
     */
    val deviceStatusText: TextView = view.findViewById(R.id.device_status_tv)
}
