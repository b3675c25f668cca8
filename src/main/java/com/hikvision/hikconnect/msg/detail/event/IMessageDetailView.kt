package com.hikvision.hikconnect.msg.detail.event

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.hikvision.hikconnect.msg.detail.event.view.EventDetailOpenView
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfo
import com.ys.universalimageloader.core.assist.FailReason

/**
 * 视图层
 */
internal interface IMessageDetailView {

    /**
     * 获取上下文
     */
    val context: Context

    /**
     * 当图片异步载入完成
     */
    fun onImageLoaded(imageUrl: String, loadedImage: Bitmap?
                      , alarmInfo: AlarmLogInfo, holder: EventDetailOpenView.ImageAdapter.ViewHolder, defaultViewId: View?)

    /**
     * 当图片异步载入失败
     */
    fun onImageLoadFailed(failReason: FailReason?, defaultViewId: View?
                          , alarmInfo: AlarmLogInfo, holder: EventDetailOpenView.ImageAdapter.ViewHolder)

    /**
     * 当图片异步载入过程
     */
    fun showImageLoading(alarmInfo: AlarmLogInfo, holder: EventDetailOpenView.ImageAdapter.ViewHolder)

    /**
     * 显示加载
     */
    fun showProgress()

    /**
     * 隐藏加载
     */
    fun hideProgress()

    /**
     * 关闭窗口
     */
    fun dismissView()

    /**
     * This empty companion object lets extension functions be declared on
     * IMessageDetailView.Companion.
     */
    companion object
}
