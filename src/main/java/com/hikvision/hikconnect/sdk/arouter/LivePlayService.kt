package com.hikvision.hikconnect.sdk.arouter

import android.content.Context
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair

/**
 * 实时预览服务
 *
 * 提供实时预览相关功能接口。
 * 用于通过 ARouter 路由打开实时预览页面。
 */
interface LivePlayService : IProvider {

    /**
     * 打开实时预览页面
     *
     * @param context Context
     */
    fun openLivePlay(context: Context?)
    /**
     * A null camera is permitted and is the default, so callers may omit it.
     */
    fun openLivePlayForCamera(context: Context?, camera: ICameraInfo? = null)
    /**
     * Opens live view for a whole device; the device may be null.
     */
    fun openLivePlayForDevice(context: Context?, device: IDeviceInfo?)
    /**
     * subDeviceIds defaults to 0; the camera list may be null.
     */
    fun openLivePlayForCameras(context: Context?, devices: List<ICameraInfo>?, subDeviceIds: Int = 0)
    /**
     * flag defaults to true; channelList may be null.
     */
    fun openMultiLivePlay(context: Context?, channelList: ArrayList<SimpleDeviceCameraPair>?, flag: Boolean = true)

    /**
     * windowIndex has no default here, unlike openLivePlayWithWindow.
     */
    fun openLivePlayByCameraId(context: Context?, cameraId: String, windowIndex: Int)
    /**
     * Requires a non-null Context, and windowIndex defaults to 1.
     */
    fun openLivePlayWithWindow(context: Context, cameraId: String, windowIndex: Int = 1)

    /**
     * Caller supplies the tag that later lookups of this fragment depend on.
     */
    fun newLivePlayFragment(fragmentTag: String): Fragment

    fun newMultiLivePlayFragment(channelList: ArrayList<SimpleDeviceCameraPair>): Fragment

    /**
     * The fragment may be null; implementations decide what to return in that case.
     */
    fun getSelectedCameras(fragment: Fragment?, selectedList: ArrayList<SimpleDeviceCameraPair>): List<SimpleDeviceCameraPair>

    /**
     * 检查指定设备是否在实时预览中
     *
     * @param currentFragment 当前 Fragment
     * @param device 设备
     * @return true-预览中, false-未预览
     */
    fun isDeviceInLivePlay(currentFragment: Fragment?, device: IDeviceInfo): Boolean

    /**
     * 检查指定摄像头是否在实时预览中
     *
     * @param currentFragment 当前 Fragment
     * @param simpleDeviceCameraPair 摄像头
     * @return true-预览中, false-未预览
     */
    fun isCameraInLivePlay(currentFragment: Fragment?, simpleDeviceCameraPair: SimpleDeviceCameraPair): Boolean

    /**
     * 设置要预览的摄像头列表
     *
     * @param currentFragment 当前 Fragment
     * @param allList 要预览的摄像头列表
     */
    fun setLivePlayCameras(currentFragment: Fragment?, allList: ArrayList<SimpleDeviceCameraPair>)

    /**
     * Empty companion object, kept for extensions on the interface type.
     */
    companion object
}
