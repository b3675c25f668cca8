package com.hikvision.hikconnect.sdk.arouter.reactnative

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * The three gotoShareDevice overloads differ by their arguments: a whole device, a device with a
 * subset of cameras, or a QR share string.
 */
interface ShareReactService : IProvider {
    /**
     * 进入我的分享页面
     * @param context
     * @param deviceSerials 设备序列号
     */
    fun gotoMyShare(context: Context, deviceSerials: String)
    /**
     * 进入分享设备页面
     * @param context
     * @param device
     */
    fun gotoShareDevice(context: Context, device: IDeviceInfo)

    /**
     * 进入分享设备页面
     * @param context
     * @param device
     * @param cameras
     */
    fun gotoShareDevice(
        context: Context, device: IDeviceInfo, cameras: List<ICameraInfo>
    )

    /**
     * 进入分享设备页面
     * @param context
     * @param shareString 二维码串
     */
    fun gotoShareDevice(context: Context, shareString: String?)

    /**
     * 进入分享设备通道列表界面
     *
     * @param context
     * @param permission
     * @param deviceSerial
     * @param shareId
     * @param cameraSize
     */
    fun gotoShareCameraList(
        context: Context,
        permission: String,
        deviceSerial: String,
        shareId: Int,
        cameraSize: Int
    )

    /**
     * The activity is nullable, and implementations should return false for null.
     */
    fun isReactActivity(actvity: Activity?): Boolean

    /**
     * 扫二维码分享设备
     *
     * @param context
     * @param qrCodeId
     */
    fun deviceShareByQrCode(context: Context, qrCodeId: String)
}
