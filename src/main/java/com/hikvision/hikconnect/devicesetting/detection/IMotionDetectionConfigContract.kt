package com.hikvision.hikconnect.devicesetting.detection

import android.content.Context
import android.graphics.Bitmap

import com.hikvision.hikconnect.sdk.app.BaseContract

/**
 * 移动侦测配置契约类
 *
 */
interface IMotionDetectionConfigContract {

    /**
     * 移动侦测配置view
     *
     */
    interface IMotionDetectionConfigView : BaseContract.View {

        /**
         * 获取上下文
         *
         * @return 上下文
         */
        fun getContext(): Context

        /**
         * 显示加载提示
         */
        fun showLoading()

        /**
         * 显示快照内容
         *
         * @param bitmap 位图
         */
        fun showSnapshot(bitmap: Bitmap)

        /**
         * 绘制YUV帧
         *
         * @param yuvData yuv数据
         * @param width 宽度
         * @param height 高度
         */
        fun showFrame(yuvData: ByteArray, width: Int, height: Int)

        /**
         * 隐藏加载提示
         */
        fun hideLoading()


    }

    /**
     * 移动侦测配置必须实现的接口
     *
     */
    interface IMotionDetectionConfigPresenter : BaseContract.Presenter {

        fun loadMotionDetectArea(isNetRaw: Boolean, isIsapi: Boolean, deviceSerial: String)
    }

}
