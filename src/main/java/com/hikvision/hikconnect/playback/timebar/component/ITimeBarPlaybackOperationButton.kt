package com.hikvision.hikconnect.playback.timebar.component

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource

/**
 * 时间轴回放视图的组件操作按钮
 */
interface ITimeBarPlaybackOperationButton<T : View> {
    /**
     * 获取单元数量
     */
    fun getButtonCount(): Int

    /**
     * 为单元位置创建视图
     */
    fun createButton(context: Context, index: Int): T

    /**
     * 单元被点击时
     */
    fun onButtonClick(view: T, source: CameraPlaybackSource?)

    /**
     * 需要刷新视图状态时
     */
    fun refreshButtons()

    /**
     * 释放所有资源
     */
    fun release()
}
