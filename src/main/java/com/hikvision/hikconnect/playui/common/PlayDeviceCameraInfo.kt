/*
 * Wraps one device and one camera so the play screens can use them without caring about where the
 * pair came from. A pair counts as local when its camera number is 0; local pairs are converted
 * into DeviceInfoEx and CameraInfoEx, and the results are cached in maps shared by all instances.
 * Each capability check branches three ways: local, shared channel (camera type 2 or 5) or own
 * device. equals and hashCode use the same fields that toSimplePair writes, so instances rebuilt
 * by fromPair match the originals and can key supportFishEyeCache.
 */
package com.hikvision.hikconnect.playui.common

import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.elvoro.iVMS.entity.LocalDevice
import com.elvoro.iVMS.entity.channel.LocalChannel
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager
import com.ys.devicemgr.DeviceManager
import java.util.HashMap
import java.util.concurrent.atomic.AtomicLong

class PlayDeviceCameraInfo private constructor(
    val deviceInfo: IDeviceInfo,
    val cameraInfo: ICameraInfo
) {
    /**
     * Each construction takes the next value of the shared counter, which starts at 1; this id
     * plays no part in equals or hashCode.
     */
    private val instanceId = idSequence.getAndIncrement()
    /**
     * Every later branch depends on this flag, and local pairs are then cast to LocalDevice and
     * LocalChannel, so a camera number of 0 on any other type would throw.
     */
    val isLocal = cameraInfo.getCameraNo() == 0
    val deviceInfoEx: DeviceInfoEx
    var cameraInfoEx: CameraInfoEx

    /**
     * For example, a local device with alias "Gate" and camera "Cam1" shows "Gate-Cam1", while a
     * non-local camera shows only "Cam1".
     */
    val displayName: String
        get() = if (isLocal) {
            deviceInfo.alias + "-" + cameraInfo.cameraName
        } else cameraInfo.cameraName

    init {
        if (isLocal) {
            val localDevice = deviceInfo as LocalDevice
            // The cache is keyed by local device id, so only the first instance for an id converts
            // the device and later instances reuse the stored result.
            var deviceInfoEx: DeviceInfoEx? = deviceInfoExCache[localDevice.id]
            if (deviceInfoEx == null) {
                deviceInfoEx = localDevice.toDeviceInfoEx()
                deviceInfoExCache[localDevice.id] = deviceInfoEx!!
            }
            LogUtil.debug(simpleName, "deviceInfoEx=$deviceInfoEx")
            this.deviceInfoEx = deviceInfoEx!!
        } else {
            this.deviceInfoEx = deviceInfo as DeviceInfoEx
        }
        if (isLocal) {
            val localChannel = cameraInfo as LocalChannel
            // The key is the device serial (a local device id), channel type and channel number, for example "key-1-3", so
            // channels of different types with the same number get separate entries.
            val key = (deviceInfo as LocalDevice).deviceSerial + "-" + localChannel.type + "-" + localChannel.channelNo
            var cameraInfoEx: CameraInfoEx? = cameraInfoExCache[key]
            if (cameraInfoEx == null) {
                cameraInfoEx = localChannel.toCameraInfo()
                cameraInfoExCache[key] = cameraInfoEx!!
            }
            LogUtil.debug(simpleName, "cameraInfoEx=$cameraInfoEx")
            this.cameraInfoEx = cameraInfoEx
        } else {
            this.cameraInfoEx = cameraInfo as CameraInfoEx
        }
    }

    /**
     * For local pairs, the device counts as upgradable when either the raw device or its converted
     * form reports it.
     */
    fun hasDeviceCapability(): Boolean {
        return if (isLocal) {
            deviceInfo.isUpgradable || deviceInfoEx.isUpgradable
        } else deviceInfo.isUpgradable
    }

    /**
     * 分享设备通道
     */
    val isSpecialCamera: Boolean
        get() {
            if (isLocal) {
                return false
            }
            val cameraInfoEx = cameraInfo as CameraInfoEx
            // Local pairs are never treated as shared, because they return false before the cast.
            return cameraInfoEx.type == 2 || cameraInfoEx.type == 5
        }

    fun canTalk(): Boolean {
        if (isLocal) {
            return true
        } else if (isSpecialCamera) { // 分享设备即拥有设备分享对讲权限，又拥有通道对讲权限才算可以对讲
            val deviceInfoEx = deviceInfo as DeviceInfoEx
            return if (deviceInfoEx.deviceSupport.supportTalk == 1 || deviceInfoEx.deviceSupport.supportTalk == 3) {
                val cameraInfoEx = cameraInfo as CameraInfoEx
                cameraInfoEx.sharePermission.getTalkPermission() == 1
            } else {
                false
            }
        } else {
            val deviceInfoEx = deviceInfo as DeviceInfoEx
            // For own devices, only the device flag matters: supportTalk values 1 and 3 allow
            // talk, and any other value, such as 2, refuses it.
            return deviceInfoEx.deviceSupport.supportTalk == 1 || deviceInfoEx.deviceSupport.supportTalk == 3
        }
    }

    /**
     * The model check comes before the shared check, so a VIS or W2S channel returns false even
     * when its share grants quality permission.
     */
    fun canChangeQuality(): Boolean {
        return if (isLocal) {
            true
        } else if (deviceInfoEx.deviceModel == DeviceModel.VIS || deviceInfoEx.deviceModel == DeviceModel.W2S) {
            // 可视对讲和minio相关设备,暂时不支持修改清晰度
            false
        } else if (isSpecialCamera) {
            val cameraInfoEx = cameraInfo as CameraInfoEx
            cameraInfoEx.sharePermission.getQualityPermission() == 1
        } else {
            true
        }
    }

    /**
     * A local pair can never unlock. A shared channel needs supportUnLock 1 and an unlock
     * permission of 1, and an own device needs only supportUnLock 1.
     */
    val canUnlock: Boolean
        get() {
            if (isLocal) {
                return false
            } else if (isSpecialCamera) {
                val deviceInfoEx = deviceInfo as DeviceInfoEx
                if (deviceInfoEx.deviceSupport.supportUnLock == 1) {
                    val cameraInfoEx = cameraInfo as CameraInfoEx
                    return cameraInfoEx.sharePermission.getUnlockPermission() == 1
                }
                return false
            } else {
                val deviceInfoEx = deviceInfo as DeviceInfoEx
                return deviceInfoEx.deviceSupport.supportUnLock == 1
            }
        }

    /**
     * 是否支持快速回放
     */
    fun supportsQuickPlay(): Boolean {
        if (isLocal) {
            return false
        }

        val deviceInfoEx = deviceInfo as DeviceInfoEx
        // Traced through the code: "" returns false, "0" returns false, "3" returns true, "a"
        // returns false, and any value containing a comma, such as "0,0" or ",", returns true
        // without checking its parts.
        val quickStr: String = deviceInfoEx.deviceSupport.supportQuickplayWay
        if (quickStr.length == 0) {
            return false
        } else {
            val quickArray = quickStr.split(",")
            if (quickArray.isEmpty()) {
                return false
            } else if (quickArray.size == 1) {
                return if (quickArray[0].length == 0) {
                    false
                } else {
                    Utils.isDigitsOnly(quickArray[0]) && quickArray[0].toInt() != 0
                }
            } else{
                return true
            }
        }
    }

    /**
     * Local pairs are identified by the device createTime used as a database id, plus the channel
     * number and type; other pairs use serial and channel number. fromPair reads these same fields
     * back.
     */
    fun toSimplePair(): SimpleDeviceCameraPair {
        if (isLocal) {
            val deviceDbId = deviceInfo.createTime
            val cameraNo = (cameraInfo as LocalChannel).channelNo
            val channelType = cameraInfo.type
            return SimpleDeviceCameraPair(deviceDbId, cameraNo, channelType)
        }
        val deviceSerial = deviceInfo.deviceSerial

        val cameraNo = (cameraInfo as CameraInfoEx).channelNo
        return SimpleDeviceCameraPair(deviceSerial, cameraNo)
    }

    /**
     * A local and a non-local pair are never equal, and any object of another type is never equal
     * either.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj is PlayDeviceCameraInfo) {
            if (isLocal == obj.isLocal) {
                return if (isLocal) {
                    (deviceInfo.createTime == obj.deviceInfo.createTime && (cameraInfo as LocalChannel).channelNo == (obj.cameraInfo as LocalChannel).channelNo
                            && cameraInfo.type == obj.cameraInfo.type)
                } else (deviceInfo.deviceSerial == obj.deviceInfo.deviceSerial && (cameraInfo as CameraInfoEx).channelNo == (obj.cameraInfo as CameraInfoEx).channelNo)
            }
        }
        return false
    }

    /**
     * Uses the same fields as equals, with createTime cut to Int. For a non-local pair with serial
     * hash h on channel 1, the result is 31*(93+h)+1.
     */
    override fun hashCode(): Int {
        return if (isLocal) {
            val result = 17
            31 * (31 * (31 * result + deviceInfo.createTime.toInt()) + (cameraInfo as LocalChannel).channelNo) + cameraInfo.type
        } else {
            31 * (93 + deviceInfo.deviceSerial.hashCode()) + (cameraInfo as CameraInfoEx).channelNo
        }
    }


    companion object {
        private val simpleName = PlayDeviceCameraInfo::class.simpleName
        /**
         * Nothing in this class removes entries, so each converted local device stays cached for
         * as long as the companion lives.
         */
        private val deviceInfoExCache = HashMap<Long, DeviceInfoEx>()
        private val cameraInfoExCache = HashMap<String, CameraInfoEx>()
        /**
         * Filled by the fisheye consumers with the dewarp mode, or with 0 on failure. Its keys
         * rely on this class's equals and hashCode.
         */
        internal val supportFishEyeCache = HashMap<PlayDeviceCameraInfo, Int>()
        private var idSequence = AtomicLong(1)


        fun create(deviceInfo: IDeviceInfo, cameraInfo: ICameraInfo): PlayDeviceCameraInfo {
            return PlayDeviceCameraInfo(deviceInfo, cameraInfo)
        }

        /**
         * Returns null when either the local device or its channel of the given type and number is
         * not found; non-local pairs go through fromSerial.
         */
        fun fromPair(pair: SimpleDeviceCameraPair): PlayDeviceCameraInfo? {
            if (pair.isLocal()) {
                val localDevice = LocalDeviceManager.getInstance().getDevice(pair.getDeviceDbId())
                val localChannel = localDevice?.findChannel(pair.getChannelType(), pair.getChannelNo())
                return if (localChannel != null) {
                    PlayDeviceCameraInfo(localDevice, localChannel)
                } else null
            }
            return fromSerial(pair.getDeviceSerial(), pair.getChannelNo())
        }

        fun fromSerial(deviceSerial: String, channelNo: Int): PlayDeviceCameraInfo? {
            // Returns null when the device has no local record or lacks the given channel.
            val deviceInfoExt = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
            val cameraInfoExt = deviceInfoExt?.getCameraInfoExt<CameraInfoExt>(channelNo)
            return if (cameraInfoExt != null) {
                PlayDeviceCameraInfo(deviceInfoExt!!.deviceInfoEx,
                    cameraInfoExt.cameraInfoEx)
            } else null
        }
    }
}
