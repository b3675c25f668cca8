/*
 * Defines what a message detail screen must provide: a Context, callbacks for the result of
 * asynchronous alarm image loads, and a loading indicator that the success and failure calls hide.
 * The image callbacks carry the alarm record and the EventDetailOpenView image holder, so each
 * result can be placed into its own row.
 */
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
interface IMessageDetailView {

    /**
     * 获取上下文
     */
    fun getContext(): Context

    /**
     * 当图片异步载入完成
     */
    fun onImageLoadComplete(url: String?, bitmap: Bitmap?
                      , alarm: AlarmLogInfo?, holder: EventDetailOpenView.ImageAdapter.ViewHolder, view: View?)

    /**
     * 当图片异步载入失败
     */
    fun onImageLoadFailed(failReason: FailReason?, view: View
                          , alarmLogInfo: AlarmLogInfo?, viewHolder: EventDetailOpenView.ImageAdapter.ViewHolder)

    /**
     * 显示加载
     */
    fun showLoading()

    /**
     * 操作成功（隐藏加载）
     */
    fun showOperateSuccess()

    /**
     * 操作失败（隐藏加载）
     */
    fun showOperateFail()

    /**
     * The empty companion lets other code declare extension members on
     * IMessageDetailView.Companion.
     */
    companion object
}
