/*
 * Gathers in one interface the callbacks the camera list raises toward its host: taps on the add
 * button, devices, channels and favorites, refresh and multi-select changes, and device menu
 * actions such as share, configure, upgrade, remove and arm. Item taps pass DeviceInfoEx and
 * CameraInfoEx, while menu actions take only the IDeviceInfo or ICameraInfo interfaces. Two
 * Boolean queries let the list ask whether a camera is selectable and a device enabled.
 */
package com.hikvision.hikconnect.cameralist.base.datasource

import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.elvoro.iVMS.entity.Favorite

/**
 * No member has a body, so implementers must provide all of them; an override of
 * onDeviceItemAction cannot redeclare its default, so callers omitting pos pass 0.
 */
interface ICameraListItemClickListener {
    /**
     * 加号按钮的回调
     */
    fun onAddClick()

    /**
     * 单个设备点击
     */
    fun onDeviceItemClick(deviceInfo: DeviceInfoEx)

    /**
     * 单个通道点击
     */
    fun onCameraItemClick(position:Int, deviceInfo: DeviceInfoEx, cameraInfo: CameraInfoEx)

    /**
     * 收藏点回调
     */
    fun onFavoriteClick(favorite: Favorite)

    /**
     * 添加收藏
     */
    fun onFavoriteAdded(favorite: Favorite)

    /**
     * 移除收藏
     */
    fun onFavoriteRemoved(favorite: Favorite)

    /**
     * 点击刷新按钮
     */
    fun onRefresh()

    /**
     * 检查多选框状态
     */
    fun onCheckChanged(position: Int, state: Boolean)

    /**
     * 设备的编辑按钮
     */
    fun onDeviceDelete(deviceInfo: IDeviceInfo)

    /**
     * 设备item点击
     */
    fun onDevicePlay(deviceInfo: IDeviceInfo)

    /**
     * 长按设备
     */
    fun onDeviceLongClick(deviceInfo: IDeviceInfo)

    /**
     * 设备的详情
     */
    fun onDeviceDetail(deviceInfo: IDeviceInfo)

    /**
     * 设备分享页
     */
    fun onDeviceShare(deviceInfo: IDeviceInfo)

    /**
     * 设置页
     */
    fun onDeviceConfig(deviceInfo: IDeviceInfo)

    /**
     * 升级方法
     */
    fun onDeviceUpgrade(deviceInfo: IDeviceInfo)

    /**
     * 删除设备
     */
    fun onDeviceRemove(deviceInfo: IDeviceInfo)

    /**
     * 设备上线点击
     */
    fun onDeviceOnline(deviceInfo: IDeviceInfo)

    /**
     * 设备下线点击
     */
    fun onDeviceOffline(deviceInfo: IDeviceInfo)

    /**
     * Receives only the device, like the other device menu actions.
     */
    fun onDeviceAlarm(deviceInfo: IDeviceInfo)

    /**
     * 设备布防
     */
    fun onDeviceSwitch(deviceInfo: IDeviceInfo)

    /**
     * 摄像头的编辑按钮
     */
    fun onDeviceItemAction(deviceInfo: IDeviceInfo, pos: Int = 0)

    /**
     * 摄像头的编辑方法
     */
    fun onCameraAction(deviceInfo: IDeviceInfo, cameraInfo: ICameraInfo)

    /**
     * 摄像头是否可点击
     */
    fun isCameraSelectable(cameraInfo: ICameraInfo): Boolean

    /**
     * 设备是否在线
     */
    fun isDeviceEnabled(deviceInfo: IDeviceInfo): Boolean
    /**
     * 在搜索界面回调搜索内容
     */
    fun onSearchText(query: String)

}
