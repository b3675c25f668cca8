/*
 * Wraps one DeviceInfo and lazily attaches the per-device records held in local repositories,
 * keyed by deviceSerial. Each nullable record getter loads its value once from the repository's
 * local() result, checking before and after taking a lock on this object, and its setter replaces
 * the cached value; a null load is tried again on the next read. Camera channels are loaded,
 * filtered through the overridable filterCamera, converted via DeviceManager.initParam and cached
 * until resetCameraInfos, with a synthetic channel 0 put first for multi-screen devices. Switch
 * states are kept both as a list and as a SparseArray by type id, and the list setter keeps the
 * two in step.
 */
package com.ys.devicemgr.model

import android.util.SparseArray

import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.data.datasource.AlarmNodisturbInfoRepository
import com.ys.devicemgr.data.datasource.CameraRepository
import com.ys.devicemgr.data.datasource.ConnectionInfoRepository
import com.ys.devicemgr.data.datasource.HiddnsInfoRepository
import com.ys.devicemgr.data.datasource.KmsInfoRepository
import com.ys.devicemgr.data.datasource.P2pInfoRepository
import com.ys.devicemgr.data.datasource.StatusExtInfoRepository
import com.ys.devicemgr.data.datasource.StatusInfoRepository
import com.ys.devicemgr.data.datasource.SwitchStatusInfoRepository
import com.ys.devicemgr.data.datasource.TimePlanInfoRepository
import com.ys.devicemgr.data.datasource.WifiInfoRepository
import com.ys.devicemgr.model.ability.DeviceCapability
import com.ys.devicemgr.model.ability.DeviceSupport
import com.ys.devicemgr.model.camera.CameraInfo
import com.ys.devicemgr.model.camera.CameraInfoExt
import com.ys.devicemgr.model.camera.SharePermission
import com.ys.devicemgr.model.filter.AlarmNodisturbInfo
import com.ys.devicemgr.model.filter.DeviceConnectionInfo
import com.ys.devicemgr.model.filter.DeviceHiddnsInfo
import com.ys.devicemgr.model.filter.DeviceStatusExtInfo
import com.ys.devicemgr.model.filter.DeviceStatusInfo
import com.ys.devicemgr.model.filter.DeviceSwitchType
import com.ys.devicemgr.model.filter.DeviceWifiInfo
import com.ys.devicemgr.model.filter.KmsInfo
import com.ys.devicemgr.model.filter.P2pInfo
import com.ys.devicemgr.model.filter.SwitchStatusInfo
import com.ys.devicemgr.model.filter.timeplan.TimePlanInfo
import com.ys.devicemgr.model.filter.timeplan.TimePlanType

/**
 * 通用设备 扩展信息
 */
open class DeviceInfoExt(val deviceInfo: DeviceInfo) {

    //设备序列号
    val deviceSerial = deviceInfo.deviceSerial

    /**
     * Built on first use from DeviceCacheInfo; deviceCapability and deviceSupport both read
     * through this one instance on every access.
     */
    val cacheInfo: DeviceCacheInfo by lazy { DeviceCacheInfo.getCacheInfo(deviceInfo) }

    //设备在线状态
    val isOnline: Boolean = deviceInfo.status == 1


    //设备能力集
    val deviceCapability: DeviceCapability
        get() =cacheInfo.getDeviceCapability()



    /**
     * 是否是分享设备
     */
    val  isSharing: Boolean
        get() = deviceInfo.deviceShareInfo?.isSharing ?: false

    /**
     * False when the device has no share info at all.
     */
    val  isShared: Boolean
        get() = deviceInfo.deviceShareInfo?.isShared()?:false

    /**
     *  邀请人名称
     */
    val   inviterName: String?
        get() = deviceInfo.deviceShareInfo?.inviterName


    /**
     * 获取分享权限
     */
    val  sharePermission: SharePermission by lazy {
          // Computed once from the share info's permission, falling back to 0 when there is no
          // share info or no permission.
          SharePermission(deviceInfo.deviceShareInfo?.permission?:0)
    }

    // P2P 版本号 v3 1支持 v3Sec为1表示支持v3升级版本
    val p2pVersion: Int=if(deviceCapability.v3==1||deviceCapability.v3Sec == 1) 3 else 2



    /**
     * 本体是否存在回放录像
     */
    val isSupportCloudPlay: Boolean=deviceInfo.channelNumber>0


    /**
     * Cache of converted, filtered channels; null or empty means the next getCameraInfoExts call
     * loads it again.
     */
    private var _cameraInfoExts: List<CameraInfoExt>? = null
    /**
     * Synthetic channel 0 entry, built at most once until resetCameraInfos clears it.
     */
    private var _zeroCameraInfoExt: CameraInfoExt? = null

    /**
     * Generates Java overloads so Java callers can omit either default argument.
     */
    @JvmOverloads
    fun <T: CameraInfoExt> getCameraInfoExts(
        withChannelZero: Boolean = false,
        force: Boolean = false): List<T>
    {
        // A device with no channels gets a fresh empty list and the cache is left untouched.
        if (deviceInfo.channelNumber == 0) return mutableListOf()
        // Read once outside the lock so the common, already-loaded path takes no lock.
        var cameraInfoExts = _cameraInfoExts
        if (cameraInfoExts.isNullOrEmpty()) {
            synchronized(this){

                // Checked again inside the lock so two threads that both saw an empty cache load
                // it only once.
                if (_cameraInfoExts.isNullOrEmpty()) {
                     // Requires the repository's local() result to be non-null, since it is
                     // asserted with !!. An empty result is stored but not kept, so the next call
                     // queries again.
                     _cameraInfoExts =
                         CameraRepository.getCameraInfo(deviceSerial).local()!!
                             .filter {
                                 // force bypasses filterCamera, but only when the cache is being
                                 // built; once the cache is filled, force has no effect.
                                 force || filterCamera(it)

                             }.map {
                                 // Each CameraInfo is turned into an extension object by
                                 // DeviceManager.initParam, which is what the caller's type T is
                                 // cast from.
                                 DeviceManager.initParam.convertCameraInfoExt(
                                     it
                                 )
                             }
                }
                // Taken under the lock so the value returned is the one this or another thread
                // just stored.
                cameraInfoExts = _cameraInfoExts
            }
        }
        // Copied so that putting channel 0 first never changes the shared cache.
        val all = ArrayList(cameraInfoExts!!)
        // 支持多画面的设备在首位插入通道0
        if (withChannelZero && deviceSupport.supportMultiScreen == 1 && all.isNotEmpty()) {
            val first = all[0]
            // No zero channel is added when the first camera is shared or is already channel 0.
            // Example: channels [1, 2] become [0, 1, 2], while [0, 3] stays as it is.
            if (!first.cameraInfo.isShared && first.channelNo != 0) {
                if (_zeroCameraInfoExt == null) {
                    synchronized(this) {
                        // The first channel is known not to be 0 here, so _zeroCameraInfoExt is
                        // built below.
                        if (_zeroCameraInfoExt == null && first.channelNo != 0) {
                            // Built as channel 0 of this serial, with the camera id set to the
                            // device serial, videoLevel 0 and the name from
                            // DeviceManager.initParam.
                            _zeroCameraInfoExt = DeviceManager.initParam.convertCameraInfoExt(
                                CameraInfo(
                                    deviceInfo.deviceSerial, 0
                                ).apply {
                                    cameraId = deviceInfo.deviceSerial
                                    videoLevel = 0
                                    cameraName =
                                        DeviceManager.initParam.getZeroChannelName(deviceInfo)
                                    // Reuses the first real channel's vtmInfo.
                                    vtmInfo = first.cameraInfo.vtmInfo
                                })
                        }
                    }
                }
                // The same cached instance is returned on each call until resetCameraInfos.
                all.add(0, _zeroCameraInfoExt!!)
            }
        }
        // Unchecked cast; T is whatever the caller asks for.
        return all as MutableList<T>
    }

    //可以根据不同机型，实现对应过滤
    open fun filterCamera(camera: CameraInfo): Boolean {
        // Keeps every camera by default; subclasses override this to drop channels for particular
        // models.
        return true
    }

    /**
     * 通道0 特殊处理
     * 获取通道信息
     */
    fun <T: CameraInfoExt> getCameraInfoExt(channelNo:Int): T? {
        // Called only to fill the caches; asking with channel zero when channelNo is 0 makes it
        // build the synthetic entry if the device qualifies.
        getCameraInfoExts<CameraInfoExt>(channelNo == 0)
        // Null when the device does not get a synthetic channel 0, for example without
        // multi-screen support.
        if (channelNo == 0) return _zeroCameraInfoExt as T?
        return _cameraInfoExts?.firstOrNull { it.channelNo == channelNo } as T?
    }

    /**
     * 获取第一个通道信息
     */
    fun <T: CameraInfoExt> getCameraInfoExt(): T? {
        // Fills the cache if needed; the result is the first filtered channel, never the synthetic
        // channel 0.
        getCameraInfoExts<CameraInfoExt>()
        return _cameraInfoExts?.firstOrNull() as T?
    }

    open fun resetCameraInfos() {
        // Clears both caches together under the same lock, so the next read reloads channels and
        // rebuilds channel 0 from them.
        synchronized(this) {
            this._cameraInfoExts = null
            this._zeroCameraInfoExt = null
        }
    }

    /**
     * 设备是否有存储
     */
    fun checkDeviceDisk(): Boolean {
        // Example: supportDisk 1 with statusInfo not yet loaded gives true; supportDisk 1 with
        // isNoDisk true gives false; supportDisk 0 always gives false.
        if (deviceSupport.supportDisk != 0) {
            val statusInfo = this.statusInfo
            if (statusInfo == null || !statusInfo.isNoDisk) {
                return true
            }
        }
        return false
    }

    /**
     * Same load pattern as every record below: load on first read, retry while null, and the
     * setter writes without taking the lock.
     */
    private var _alarmNodisturbInfo: AlarmNodisturbInfo? = null
    var alarmNodisturbInfo: AlarmNodisturbInfo?
        get() {
            if (_alarmNodisturbInfo == null) {
                synchronized(this) {
                    if (_alarmNodisturbInfo == null) {
                        _alarmNodisturbInfo = AlarmNodisturbInfoRepository.getAlarmNodisturbInfo(deviceSerial).local()
                    }
                }
            }
            return _alarmNodisturbInfo
        }
        set(value) {
            _alarmNodisturbInfo = value
        }

    private var _connectionInfo: DeviceConnectionInfo? = null
    var connectionInfo: DeviceConnectionInfo?
        get() {
            if (_connectionInfo == null) {
                synchronized(this) {
                    if (_connectionInfo == null) {
                        _connectionInfo = ConnectionInfoRepository.getConnectionInfo(deviceSerial).local()
                    }
                }
            }
            return _connectionInfo
        }
        set(value) {
            _connectionInfo = value
        }

    /**
     * A mutable list, because setTimePlanInfo replaces entries in place.
     */
    private var _timePlanInfos: MutableList<TimePlanInfo>? = null
    var timePlanInfos: MutableList<TimePlanInfo>?
        get() {
            if (_timePlanInfos == null) {
                synchronized(this) {
                    if (_timePlanInfos == null) {
                        _timePlanInfos = TimePlanInfoRepository.getTimePlanInfo(deviceSerial).local()
                    }
                }
            }
            return _timePlanInfos
        }
        set(value) {
            _timePlanInfos = value
        }

    private var _hiddnsInfo: DeviceHiddnsInfo? = null
    var hiddnsInfo: DeviceHiddnsInfo?
        get() {
            if (_hiddnsInfo == null) {
                synchronized(this) {
                    if (_hiddnsInfo == null) {
                        _hiddnsInfo = HiddnsInfoRepository.getHiddnsInfo(deviceSerial).local()
                    }
                }
            }
            return _hiddnsInfo
        }
        set(value) {
            _hiddnsInfo = value
        }

    private var _statusInfo: DeviceStatusInfo? = null
    var statusInfo: DeviceStatusInfo?
        get() {
            if (_statusInfo == null) {
                synchronized(this) {
                    if (_statusInfo == null) {
                        _statusInfo = StatusInfoRepository.getStatusInfo(deviceSerial).local()
                    }
                }
            }
            return _statusInfo
        }
        set(value) {
            _statusInfo = value
        }

    private var _statusExtInfo: DeviceStatusExtInfo? = null
    var statusExtInfo: DeviceStatusExtInfo?
        get() {
            if (_statusExtInfo == null) {
                synchronized(this) {
                    if (_statusExtInfo == null) {
                        _statusExtInfo = StatusExtInfoRepository.getStatusExtInfo(deviceSerial).local()
                    }
                }
            }
            return _statusExtInfo
        }
        set(value) {
            _statusExtInfo = value
        }

    private var _wifiInfo: DeviceWifiInfo? = null
    var wifiInfo: DeviceWifiInfo?
        get() {
            if (_wifiInfo == null) {
                synchronized(this) {
                    if (_wifiInfo == null) {
                        _wifiInfo = WifiInfoRepository.getWifiInfo(deviceSerial).local()
                    }
                }
            }
            return _wifiInfo
        }
        set(value) {
            _wifiInfo = value
        }

    private var _kmsInfo: KmsInfo? = null
    var kmsInfo: KmsInfo?
        get() {
            if (_kmsInfo == null) {
                synchronized(this) {
                    if (_kmsInfo == null) {
                        _kmsInfo = KmsInfoRepository.getKmsInfo(deviceSerial).local()
                    }
                }
            }
            return _kmsInfo
        }
        set(value) {
            _kmsInfo = value
        }

    /**
     * Holds the device's P2P entries as one list, loaded and replaced as a whole.
     */
    private var _p2pInfos: List<P2pInfo>? = null
    var p2pInfos: List<P2pInfo>?
        get() {
            if (_p2pInfos == null) {
                synchronized(this) {
                    if (_p2pInfos == null) {
                        _p2pInfos = P2pInfoRepository.getP2pInfo(deviceSerial).local()
                    }
                }
            }
            return _p2pInfos
        }
        set(value) {
            _p2pInfos = value
        }

    private var _switchStatusInfos: List<SwitchStatusInfo>? = null
    /**
     * Maps switch type id to isEnable, so getSwitchStatus does not scan the list.
     */
    private val switchStatusArray = SparseArray<Boolean>()
    var switchStatusInfos: List<SwitchStatusInfo>?
        get() {
            if (_switchStatusInfos == null) {
                synchronized(this) {
                    if (_switchStatusInfos == null) {
                        // Assigns through the property setter rather than the backing field, so
                        // switchStatusArray is rebuilt from the loaded list.
                        switchStatusInfos = SwitchStatusInfoRepository.getSwitchStatusInfo(deviceSerial).local()
                    }
                }
            }
            return _switchStatusInfos
        }
        set(value) {
            _switchStatusInfos = value
            // Cleared first so types missing from the new list are dropped; if a type appears
            // twice, the later entry wins.
            switchStatusArray.clear()
            _switchStatusInfos?.forEach{
                switchStatusArray.put(it.type, it.isEnable)
            }
        }

    //设备能力集
    val deviceSupport: DeviceSupport
        get() = cacheInfo.getDeviceSupport()

    //根据定时计划类型(TimePlanType)获取计划定时计划信息
    fun getTimePlanInfo(type: TimePlanType): TimePlanInfo? {
        // Null when the plans are not loaded or no plan has this type's id.
        return timePlanInfos?.find { it.type == type.id }
    }

    /**
     * Only replaces existing entries of this type and never appends. Every matching slot gets the
     * same object, whose type is set to the id.
     */
    fun setTimePlanInfo(type: TimePlanType, timePlanInfo: TimePlanInfo) {
        timePlanInfos?.let {
            for (i in it.indices) {
                if (it[i].type == type.id) {
                    timePlanInfo.type = type.id
                    it[i] = timePlanInfo
                }
            }
        }
    }

    //根据开关类型(DeviceSwitchType)获取开关状态信息
    fun getSwitchStatus(type: DeviceSwitchType): Boolean? {
        // Reading switchStatusInfos triggers the lazy load that fills the array; null when nothing
        // was loaded or the type is absent.
        return switchStatusInfos?.let{
            switchStatusArray[type.id, null]
        }
    }

    //设置开关类型(DeviceSwitchType)的开关状态
    fun setSwitchStatus(type: DeviceSwitchType, isEnable: Boolean) {
        // Updates the list entry and the array together; a type with no entry in the list is
        // ignored, so the array never gains new keys here.
        switchStatusInfos?.let { list ->
            list.forEach{
                if (it.type == type.id) {
                    it.isEnable = isEnable
                    switchStatusArray.put(type.id, isEnable)
                }
            }
        }
    }

}
