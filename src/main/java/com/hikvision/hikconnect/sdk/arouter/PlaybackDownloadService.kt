package com.hikvision.hikconnect.sdk.arouter

import androidx.annotation.AnyThread
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.filesmgt.Image

/**
 * 回放下载服务
 *
 * 提供下载状态查询、进度管理和下载取消功能。
 */
interface PlaybackDownloadService : IProvider {

    /**
     * 获取当前正在下载的数量
     *
     * @return 下载中的任务数量
     */
    @get:AnyThread
    val downloadingCount: Int

    /**
     * 获取指定图像的下载状态
     *
     * @param image 图像信息
     * @return 下载状态
     */
    @AnyThread
    fun getDownloadState(image: Image): Int

    /**
     * 获取下载进度
     *
     * @param key 进度键
     * @param plateSeq 序列号
     * @return 下载进度
     */
    @AnyThread
    fun getDownloadProgress(key: String, plateSeq: String): Int

    /**
     * 取消所有下载
     */
    @AnyThread
    fun cancelAllDownloads()

    /**
     * 开始下载图像
     *
     * @param image 要下载的图像信息
     */
    @AnyThread
    fun startImageDownload(image: Image)

    companion object
}
