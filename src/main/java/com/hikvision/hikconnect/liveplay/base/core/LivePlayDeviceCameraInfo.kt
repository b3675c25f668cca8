/*
 * Wraps a device and one of its channels for live play, and every display and support check
 * branches on whether the channel's cameraNo is 0 (the local path) or not. For local inputs,
 * construction converts the device and channel to DeviceInfoEx and CameraInfoEx through shared
 * static maps, so repeated wrappers reuse one conversion; other inputs are cast directly. The
 * companion builds instances from raw objects, a SimpleDeviceCameraPair, a MemoryChannel or a
 * serial number, and returns null when a lookup fails. equals and hashCode key the shared fish-eye
 * result map, so two wrappers of the same channel share one entry.
 */
package com.hikvision.hikconnect.liveplay.base.core

import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.elvoro.iVMS.entity.LocalDevice
import com.elvoro.iVMS.entity.MemoryChannel
import com.elvoro.iVMS.entity.channel.LocalChannel
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager
import com.ys.devicemgr.DeviceManager
import java.util.concurrent.atomic.AtomicLong

/**
 * @Description : 包装的LivePlayDeviceCameraInfo
 */
class LivePlayDeviceCameraInfo private constructor(
    /** deviceInfo */
    val deviceInfo: IDeviceInfo,
    /** cameraInfo */
    val cameraInfo: ICameraInfo
) : ILivePlaySupports {

    /**
     * 实例唯一的id，无其他特殊意义
     */
    val id: Long = idGenerator.getAndIncrement()

    /** 是否本地设备 */
    val isLocal = cameraInfo.cameraNo == 0

    /** DeviceInfoEx */
    val deviceInfoEx: DeviceInfoEx

    /** CameraInfoEx */
    var cameraInfoEx: CameraInfoEx

    /**
     * Runs once per instance. For local inputs, deviceInfo must be a LocalDevice and cameraInfo a
     * LocalChannel, or the casts throw; other inputs must already be a DeviceInfoEx and a
     * CameraInfoEx.
     */
    init {
        // 本地设备缓存优化加载
        if (isLocal) {
            /** 本地设备id */
            val deviceId = ((deviceInfo as LocalDevice).id)
            /** 缓存取值 */
            var cacheValue = deviceInfoExCache[deviceId]

            // On a miss, the converted DeviceInfoEx is stored under the device id, so later
            // wrappers of any channel on that device get the same object until clearCaches runs.
            if (cacheValue == null) {
                cacheValue = deviceInfo.toDeviceInfoEx()
                deviceInfoExCache[deviceId] = cacheValue
            }

            // assign
            deviceInfoEx = cacheValue!!

            LogUtil.debug(TAG, "deviceInfoEx=$cacheValue")
        } else {
            // not need cache
            deviceInfoEx = deviceInfo as DeviceInfoEx
        }

        // 本地通道优化加载
        if (isLocal) {
            /** 本地通道 */
            val localChannel = cameraInfo as LocalChannel
            /** 缓存key */
            val cacheKey = "${(deviceInfo as LocalDevice).id}-${localChannel.type}-${localChannel.channelNo}"

            /** 缓存取值 */
            var cacheValue = cameraInfoExCache[cacheKey]
            // The key joins device id, channel type and channel number, so device 5, type 1,
            // channel 3 gives "5-1-3", and channels with the same number but different types stay
            // apart.
            if (cacheValue == null) {
                cacheValue = localChannel.toCameraInfo()
                cameraInfoExCache[cacheKey] = cacheValue
            }

            // assign
            cameraInfoEx = cacheValue!!

            LogUtil.debug(TAG, "cameraInfoEx=$cacheValue")
        } else {
            // not need cache
            cameraInfoEx = cameraInfo as CameraInfoEx
        }
    }

    /**
     * 获取显示名称
     */
    fun getDisplayName(): String {
        // Local names put the device alias first, so alias "Hall" with camera "Door" shows as
        // "Hall-Door"; other channels show the camera name alone.
        return if (isLocal) {
            "${deviceInfo.getAlias()}-${cameraInfo.cameraName}"
        } else {
            cameraInfo.cameraName
        }
    }

    /**
     * 判断是否可以录像
     *
     * @return 是否可以录像
     */
    fun isRecordSupported(): Boolean {
        // Local channels pass if either the original device or its converted DeviceInfoEx reports
        // isUpgradable; other channels read only the device flag.
        return if (isLocal) {
            deviceInfo.isUpgradable || deviceInfoEx.isUpgradable
        } else {
            deviceInfo.isUpgradable
        }
    }

    /**
     * 判断是否是模拟通道
     */
    fun isAnalogChannel(): Boolean {
        // 本地设备优先使用本地逻辑
        return if (isLocal) {
            // Local channels are never analog, so the analog branches in the checks below only
            // apply to other channels, where status 2 or 5 counts as analog.
            false
        } else {
            (cameraInfo as CameraInfoEx).status == 2 || cameraInfo.status == 5
        }
    }

    /**
     * 判断是否支持鱼眼
     */
    fun isSupportFishEye() : Boolean {
        // 本地设备默认都支持鱼眼功能
        return if (isLocal) {
            // Local channels report fish-eye support without checking the device; others need
            // supportFishEye equal to 1.
            true
        } else {
            (deviceInfo as DeviceInfoEx).deviceSupport.supportFishEye == 1
        }
    }

    /**
     * 判断是否支持对讲
     */
    fun isSupportTalk() : Boolean {
        // 本地设备优先使用本地逻辑
        return if (isLocal) {
            // For other devices, supportTalk values 1 and 3 both count as talk support, and analog
            // channels also need the share talk permission to equal 1.
            true
        } else if (isAnalogChannel()) {
           ( ((deviceInfo as DeviceInfoEx).deviceSupport.supportTalk == 1 || deviceInfo.deviceSupport.supportTalk == 3 )
                && (cameraInfo as CameraInfoEx).sharePermission.getTalkPermission() == 1)
        } else {
            (deviceInfo as DeviceInfoEx).deviceSupport.supportTalk == 1 || deviceInfo.deviceSupport.supportTalk == 3
        }
    }

    /**
     * 判断是否支持画质切换
     */
    fun isSupportQualitySwitch() : Boolean {
        // 本地设备优先使用本地逻辑
        return if (isLocal) {
            true
        } else {
            // VIS and W2S models are excluded before the analog check, so their channels never
            // switch quality whatever the share permission says.
            if (deviceInfoEx.deviceModel == DeviceModel.VIS || deviceInfoEx.deviceModel == DeviceModel.W2S) {
                false
            } else if (isAnalogChannel()) {
                (cameraInfo as CameraInfoEx).sharePermission.getQualityPermission() == 1
            } else {
                // Non-analog channels of any other model can always switch quality.
                true
            }
        }
    }

    /**
     * 判断是否支持开锁
     */
    fun isSupportUnlock() : Boolean {
        // 本地设备优先使用本地逻辑
        return if (isLocal) {
            // Local channels never unlock; others need supportUnLock equal to 1, and analog
            // channels also need the unlock share permission.
            false
        } else if (isAnalogChannel()) {
            (deviceInfo as DeviceInfoEx).deviceSupport.supportUnLock == 1 && (cameraInfo as CameraInfoEx).sharePermission.getUnlockPermission() == 1
        } else {
            (deviceInfo as DeviceInfoEx).deviceSupport.supportUnLock == 1
        }
    }

    /**
     * 判断是否支持云台缩放
     */
    fun isSupportPtzZoom() : Boolean {
        // 本地设备优先使用本地逻辑
        return if (isLocal) {
            // Local channels always allow zoom; for others supportPtzZoom must be 1, and analog
            // channels also need the zoom share permission.
            true
        } else if (isAnalogChannel()) {
            (deviceInfo as DeviceInfoEx).deviceSupport.supportPtzZoom == 1 && (cameraInfo as CameraInfoEx).sharePermission.getPtzZoomPermission() == 1
        } else {
            (deviceInfo as DeviceInfoEx).deviceSupport.supportPtzZoom == 1
        }
    }

    /**
     * 判断是否支持云台预置点
     */
    fun isSupportPreset() : Boolean {
        // 本地设备优先使用本地逻辑
        return if (isLocal) {
            // Presets follow the same rule: the device flag must be 1, and analog channels also
            // need the preset permission.
            true
        } else if (isAnalogChannel()) {
            (deviceInfo as DeviceInfoEx).deviceSupport.supportPreset == 1 && (cameraInfo as CameraInfoEx).sharePermission.getPresetPermission() == 1
        } else {
            (deviceInfo as DeviceInfoEx).deviceSupport.supportPreset == 1
        }
    }

    /**
     * 判断是否支持云台聚焦
     */
    fun isSupportPtzFocus() : Boolean {
        // 本地设备优先使用本地逻辑
        return if (isLocal) {
            // Focus uses supportPtzFocus and the focus permission in the same way.
            true
        } else if (isAnalogChannel()) {
            (deviceInfo as DeviceInfoEx).deviceSupport.supportPtzFocus == 1 && (cameraInfo as CameraInfoEx).sharePermission.getPtzFocusPermission() == 1
        } else {
            (deviceInfo as DeviceInfoEx).deviceSupport.supportPtzFocus == 1
        }
    }

    /**
     * 判断是否支持远程认证
     */
    fun isSupportRemoteAuth() : Boolean {
        // 本地设备优先使用本地逻辑
        return if (isLocal) {
            // Remote auth depends only on the device's supportRemoteAuthRandcode flag, with no
            // analog or permission check.
            false
        } else {
            (deviceInfo as DeviceInfoEx).deviceSupport.supportRemoteAuthRandcode == 1
        }
    }

    /**
     * 判断是否支持跟踪
     */
    fun isSupportTracking() : Boolean {
        // 本地设备优先使用本地逻辑
        return if (isLocal) {
            // Tracking is off for local and analog channels; otherwise supportTracking or
            // supportIntelligentTrack equal to 1 is enough.
            false
        } else if (isAnalogChannel()){
            false
        } else {
            (deviceInfo as DeviceInfoEx).deviceSupport.supportTracking == 1 || deviceInfo.deviceSupport.supportIntelligentTrack == 1
        }
    }

    /**
     * 判断是否支持补光灯
     */
    fun isSupportSupplementLight() : Boolean {
        // 本地设备优先使用本地逻辑
        return if (isLocal) {
            // Supplement light is likewise off for local and analog channels.
            false
        } else if (isAnalogChannel()) {
            false
        } else {
            (deviceInfo as DeviceInfoEx).deviceSupport.supportSupplementLight == 1
        }
    }

    /**
     * Equality drives fishEyeSupportCache lookups. A local wrapper and a non-local one are never
     * equal, and the id field plays no part.
     */
    override fun equals(other: Any?): Boolean {
        if (other is LivePlayDeviceCameraInfo && isLocal == other.isLocal) {
            return if (isLocal) {
                // Local wrappers match on device createTime plus channel number and type, the same
                // fields toSimplePair records.
                deviceInfo.createTime == other.deviceInfo.createTime
                        && (cameraInfo as LocalChannel).channelNo == (other.cameraInfo as LocalChannel).channelNo
                        && cameraInfo.type == other.cameraInfo.type
            } else {
                // Other wrappers match on device serial and channel number only.
                deviceInfo.deviceSerial == other.deviceInfo.deviceSerial
                        && (cameraInfo as CameraInfoEx).channelNo == (other.cameraInfo as CameraInfoEx).channelNo
            }
        }

        return false
    }

    /**
     * Uses the same fields as equals in each branch, so equal wrappers hash alike. For local
     * createTime 100, channel 2, type 1: 17*31+100=627, then 627*31+2=19439, then
     * 19439*31+1=602610.
     */
    override fun hashCode(): Int {
        if (isLocal) {
            var result = 17
            result = result * 31 + deviceInfo.createTime.toInt()
            result = result * 31 + (cameraInfo as LocalChannel).channelNo
            result = result * 31 + cameraInfo.type
            return result
        } else {
            // Non-local hashes start from 3 instead of 17 and then fold in the serial's hash and
            // the channel number.
            var result = 3
            result = result * 31 + deviceInfo.deviceSerial.hashCode()
            result = result * 31 + (cameraInfo as CameraInfoEx).channelNo
            return result
        }
    }

    /**
     * 转为简单模型
     */
    fun toSimplePair() : SimpleDeviceCameraPair {
        // Local pairs carry createTime as the device database id, together with channel number and
        // type; createFromPair later passes that id to LocalDeviceManager.
        return if (isLocal) {
            val deviceDbId = deviceInfo.createTime
            SimpleDeviceCameraPair(deviceDbId, (cameraInfo as LocalChannel).channelNo,
                cameraInfo.type)
        } else {
            // Non-local pairs keep only serial and channel number, which createFromDeviceSerial
            // looks up again.
            val deviceSerial = deviceInfo.deviceSerial
            SimpleDeviceCameraPair(deviceSerial, (cameraInfo as CameraInfoEx).channelNo)
        }
    }

    /**
     * Holds the id counter and the three process-wide maps that every instance shares.
     */
    companion object {
        /**
         * 清空缓存
         */
        fun clearCaches() {
            // The device, channel and fish-eye caches are all cleared here.
            deviceInfoExCache.clear()
            cameraInfoExCache.clear()
            // After this, fish-eye lookups miss until a success or error consumer stores a new
            // result, and the next local wrapper converts its device and channel again.
            fishEyeSupportCache.clear()
        }

        /**
         * 创建LivePlayDeviceCameraInfo
         *
         * @param deviceInfo IDeviceInfo
         * @param cameraInfo ICameraInfo
         * @return LivePlayDeviceCameraInfo
         */
        fun create(deviceInfo: IDeviceInfo, cameraInfo: ICameraInfo):
                LivePlayDeviceCameraInfo {
            // Wraps the given objects with no lookup. Each call yields a new instance with a fresh
            // id, but wrappers built from the same device and channel still compare equal.
            return LivePlayDeviceCameraInfo(deviceInfo, cameraInfo)
        }

        /**
         * 从 [SimpleDeviceCameraPair] 创建
         *
         * @param simplePair 简单模型
         * @return LivePlayDeviceCameraInfo?
         */
        fun createFromPair(simplePair : SimpleDeviceCameraPair) : LivePlayDeviceCameraInfo? {
            // Dispatches on the pair's own local flag and returns null when the device or channel
            // can't be found.
            return if (simplePair.isLocal()) {
                createFromLocalDevice(simplePair.getDeviceDbId(),
                    simplePair.getChannelNo(), simplePair.getChannelType())
            } else {
                createFromDeviceSerial(simplePair.getDeviceSerial(), simplePair.getChannelNo())
            }
        }

        /**
         * 从摄像机列表创建
         * @param channel MemoryChannel
         */
        fun createFromMemoryChannel(channel: MemoryChannel) : LivePlayDeviceCameraInfo? {
            // Primary memory channels are read as local, with fileSize as the device id,
            // windowIndex as the channel number and channelIndex as the channel type; others use
            // name as the serial and windowIndex as the channel number.
            return if (channel.isPrimary) {
                createFromLocalDevice(channel.fileSize, channel.windowIndex,
                    channel.channelIndex)
            } else {
                createFromDeviceSerial(channel.name, channel.windowIndex)
            }
        }

        /**
         * 从本地设备创建
         *
         * @param deviceId 本地设备id
         * @param channelNo 通道号
         * @param channelType  本地设备channelType
         * @return LivePlayDeviceCameraInfo
         */
        private fun createFromLocalDevice(deviceId : Long, channelNo: Int,
                                          channelType : Int) : LivePlayDeviceCameraInfo? {
            // 获取localDevice
            val localDevice = LocalDeviceManager.getInstance().getDevice(deviceId) ?: return null
            // 获取localChannel
            val localChannel = localDevice.findChannel(channelType, channelNo) ?: return null

            // Both lookups passed, so the constructor's LocalDevice and LocalChannel casts hold;
            // whether the wrapper counts as local still depends on the channel's cameraNo being 0.
            return LivePlayDeviceCameraInfo(localDevice, localChannel)
        }

        /**
         * 从设备serial创建
         *
         * @param serial 序列号
         * @param channelNo 通道号
         * @return LivePlayDeviceCameraInfo
         */
        fun createFromDeviceSerial(serial: String, channelNo: Int): LivePlayDeviceCameraInfo? {
            /** DeviceInfoExt */
            val deviceInfoExt = DeviceManager
                .getDevice(serial)
                .local() as DeviceInfoExt? ?: return null
            /** CameraInfoExt */
            val cameraInfoExt = deviceInfoExt
                .getCameraInfoExt(channelNo) as CameraInfoExt? ?: return null

            // Unwraps the Ext models into the DeviceInfoEx and CameraInfoEx that the constructor's
            // non-local branch casts to.
            return LivePlayDeviceCameraInfo(deviceInfoExt.deviceInfoEx, cameraInfoExt.cameraInfoEx)
        }

        /** tag */
        private val TAG = LivePlayDeviceCameraInfo::class.simpleName

        /** 生成id的原子对象 */
        private var idGenerator = AtomicLong(1)

        /** DeviceInfoEx的缓存 */
        private val deviceInfoExCache : HashMap<Long, DeviceInfoEx> = HashMap()
        /** CameraInfoEx的缓存 */
        private val cameraInfoExCache : HashMap<String, CameraInfoEx> = HashMap()
        /** 是否支持鱼眼的缓存 */
        val fishEyeSupportCache : HashMap<LivePlayDeviceCameraInfo, Int> = HashMap()
    }
}
