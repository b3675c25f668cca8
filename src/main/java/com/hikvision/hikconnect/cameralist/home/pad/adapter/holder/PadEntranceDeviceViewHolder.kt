/*
 * Caches the views of an entrance device item, adding to the device base a loading layout, a
 * channel-fetch-failure layout with its image, and an entrance section with status icon, status
 * text and lock image. Binding code chooses which of these to show; the layout must hold every id
 * or construction throws.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.cameralist.R

class PadEntranceDeviceViewHolder(view: View) : PadBaseDeviceViewHolder(view) {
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
     * 可视对讲状态 框
     */
    val entranceStatusImage: ImageView = view.findViewById(R.id.entrance_status_iv)

    /**
     * 可视对讲状态 文本框
     */
    val entranceStatusText: TextView = view.findViewById(R.id.entrance_status_tv)

    /**
     * 可视对讲开锁框
     */
    val entranceLockImage: ImageView = view.findViewById(R.id.entrance_lock_iv)

    /**
     * 可视对讲主布局
     */
    val entranceLayout: ViewGroup = view.findViewById(R.id.entrance_layout)
}
