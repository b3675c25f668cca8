/*
 * Wraps a CameraInfo with per-channel data loaded lazily from local repositories: the owning
 * device's extended info, cloud storage info, time plans and switch states. Each lazy property
 * checks its field, then rechecks it under a lock on this object before loading, so concurrent
 * first reads load once. A null load leaves the field null, and the next read tries again. Switch
 * states are also mirrored in a SparseArray keyed by switch type, which the setter of
 * switchStatusInfos rebuilds.
 */
package com.ys.devicemgr.model.camera

import android.util.SparseArray
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.data.datasource.CloudInfoRepository
import com.ys.devicemgr.data.datasource.DeviceRepository
import com.ys.devicemgr.data.datasource.SwitchStatusInfoRepository
import com.ys.devicemgr.data.datasource.TimePlanInfoRepository
import com.ys.devicemgr.model.DeviceInfoExt
import com.ys.devicemgr.model.filter.CloudInfo
import com.ys.devicemgr.model.filter.DeviceSwitchType
import com.ys.devicemgr.model.filter.SwitchStatusInfo
import com.ys.devicemgr.model.filter.timeplan.TimePlanInfo
import com.ys.devicemgr.model.filter.timeplan.TimePlanType

open class CameraInfoExt(val cameraInfo: CameraInfo) {

    val deviceSerial = cameraInfo.deviceSerial

    val channelNo: Int = cameraInfo.channelNo

    val cameraId = cameraInfo.cameraId

    /**
     * Shared with every other wrapper of the same serial and channel through the CameraCacheInfo
     * registry.
     */
    val cacheInfo: CameraCacheInfo by lazy {
        CameraCacheInfo.getCacheInfo(cameraInfo)
    }

    private var _deviceInfoExt: DeviceInfoExt? = null

    val sharePermission: SharePermission by lazy {
        // With no share info the permission is 0, so every permission bit reads 0.
        SharePermission(cameraInfo.cameraShareInfo?.permission ?: 0)
    }

    fun <T : DeviceInfoExt> getDeviceInfoExt(): T? {
        // Only a non-null result is kept. The cast to T is unchecked, so asking for the wrong
        // subtype fails where the caller uses the value, not here.
        if (_deviceInfoExt == null) {
            _deviceInfoExt = DeviceRepository.getDeviceInfo(deviceSerial).local()?.let {
                DeviceManager.initParam.convertDeviceInfoExt(it)
            }
        }
        return _deviceInfoExt as T?
    }

    fun isSharing() = cameraInfo.cameraShareInfo?.isSharing() ?: false

    fun isShared() = cameraInfo.cameraShareInfo?.isShared() ?: false

    fun getInviterName() = cameraInfo.cameraShareInfo?.inviterName

    //<editor-fold defaultstate="collapsed" desc="云存档区域">

    /**
     * 获取云存储信息
     * 从本地数据库获取
     */
    var cloudInfo: CloudInfo? = null
        get() = field ?: run {
            synchronized(this) {
                field ?: CloudInfoRepository.getCloudInfo(deviceSerial, channelNo).local().also {
                    field = it
                }
            }
        }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="定时区域">

    var timePlanInfos: MutableList<TimePlanInfo>? = null
        get() = field ?: run {
            synchronized(this) {
                field ?: TimePlanInfoRepository.getTimePlanInfo(deviceSerial, channelNo).local().also {
                    field = it
                }
            }
        }

    fun getTimePlanInfo(type: TimePlanType) = timePlanInfos?.firstOrNull { it.type == type.id }

    fun setTimePlanInfo(type: TimePlanType, timePlanInfo: TimePlanInfo) {
        // Reading timePlanInfos here loads the list if needed. Every entry of that type is
        // replaced, and nothing is added when none matches.
        timePlanInfos?.let {
            for (i in it.indices) {
                if (it[i].type == type.id) {
                    it[i] = timePlanInfo
                }
            }
        }
    }

    //</editor-fold>

    //<editor-fold desc="开关区域">

    var switchStatusInfos: List<SwitchStatusInfo>? = null
        get() = field ?: run {
            synchronized(this) {
                // 经由setter赋值, 以同步刷新switchStatusArray
                field ?: SwitchStatusInfoRepository.getSwitchStatusInfo(deviceSerial, channelNo).local().also {
                    switchStatusInfos = it
                }
            }
        }
        set(value) {
            field = value
            // Cleared first so that types dropped from the new list read as null in
            // getSwitchStatus.
            switchStatusArray.clear()
            value?.forEach {
                switchStatusArray.put(it.type, it.isEnable)
            }
        }

    private val switchStatusArray = SparseArray<Boolean>()

    fun getSwitchStatus(type: DeviceSwitchType): Boolean? {
        // Only the array is read, so this returns null until switchStatusInfos has been read or
        // set.
        return switchStatusArray.get(type.id, null)
    }

    fun setSwitchStatus(type: DeviceSwitchType, enable: Boolean) {
        // Updates only types already in the list, keeping each entry and the array in step; an
        // unknown type is ignored.
        switchStatusInfos?.forEach { switch ->
            if (switch.type == type.id) {
                switch.isEnable = enable
                switchStatusArray.put(type.id, enable)
            }
        }
    }

    //</editor-fold>
}
