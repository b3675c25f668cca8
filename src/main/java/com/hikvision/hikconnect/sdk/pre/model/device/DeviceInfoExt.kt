/*
 * Extends the device manager's device wrapper with app-specific behaviour: model detection, camera
 * filtering and CAS device data. A DeviceInfoEx companion object is shared per device serial
 * through a static map, so wrappers for the same serial reuse one instance until clearCache() is
 * called. CAS operation data is taken from the local repository first. Only when that is empty is
 * it fetched from the CAS server with the logged-in account, and the result is then cached.
 */
package com.hikvision.hikconnect.sdk.pre.model.device

import android.text.TextUtils
import com.hc.CASClient.ST_DEV_INFO
import com.hc.CASClient.ST_SERVER_INFO
import com.hikvision.hikconnect.sdk.data.device.DeviceRepository
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.exception.CASClientSDKException
import com.hikvision.hikconnect.sdk.main.AppManager
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.restful.YSNetSDK
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.ys.devicemgr.model.DeviceInfo
import com.ys.devicemgr.model.camera.CameraInfo

class DeviceInfoExt(deviceInfo: DeviceInfo) :
    com.ys.devicemgr.model.DeviceInfoExt(deviceInfo) {

    /**
     * 设备模型
     */
    val deviceModel: DeviceModel by lazy {
        DeviceModel.getDeviceModel(deviceInfo)
    }
    /**
     * 过滤AXIOM设备及离线VIS设备的摄像头
     */
    override fun filterCamera(camera: CameraInfo): Boolean {
        // && binds tighter than ||, so every camera of an AXIOM-group device is dropped, but a VIS
        // device drops only its offline cameras.
        if (DeviceModelGroup.AXIOM.isBelong(deviceModel) || DeviceModel.VIS == deviceModel && !camera.isOnline) {
            return false
        }
        return super.filterCamera(camera)
    }

    /**
     * The first access looks up or creates the shared instance for this serial. applyExtInfo then
     * runs on it, even when the instance came from another wrapper.
     */
    val deviceInfoEx: DeviceInfoEx by lazy {
        (deviceInfoExMap[deviceSerial] ?: DeviceInfoEx(this).also {
            deviceInfoExMap[deviceSerial] = it
        }).apply {
            applyExtInfo(this@DeviceInfoExt)
        }
    }

    /**
     * 清除摄像头缓存
     */
    override fun resetCameraInfos() {
        super.resetCameraInfos()
        // Touching deviceInfoEx here triggers its lazy creation if it does not exist yet, so the
        // shared cache entry is cleared too.
        deviceInfoEx.clearCameraCache()
    }

    /**
     * 从本地缓存获取CAS设备信息
     * 注意：不会从网络取数据
     *
     */
    val casDeviceInfo: CasDeviceInfo?
        get() = DeviceRepository.getCasDeviceInfo(deviceSerial).local() as CasDeviceInfo?

    /**
     * 获取互联网设备数据【运维码等等】
     * @throws CASClientSDKException
     */
    @Throws(CASClientSDKException::class)
    fun getDevOperationCode(): CasDeviceInfo? {

        val account = YSNetSDK.getInstance().loggedInAccount

        // A cached entry short-circuits the network call completely, even when no account is
        // logged in.
        val localInfo = DeviceRepository.getCasDeviceInfo(deviceSerial).local() as CasDeviceInfo?

        return when {
            localInfo != null -> {
                localInfo
            }
            // With no logged-in account and no cache, the method returns null instead of throwing.
            !TextUtils.isEmpty(account) -> {
                val client = AppManager.getInstance().casClient

                val devInfoList = ArrayList<ST_DEV_INFO>()
                val server = ST_SERVER_INFO().apply {
                    szServerIP = deviceInfo.casIp
                    nServerPort = deviceInfo.casPort
                }

                val serials = arrayOf(deviceSerial)
                // One serial is requested, with a count of 1. On success the list is filled with
                // at most that one entry.
                val result = client.getDevOperationCodeEx(
                    server,
                    account,
                    LocalInfo.getInstance().hardwareCode,
                    serials,
                    1,
                    devInfoList
                )

                // The error is read straight after the call and offset into the app's range; for
                // example, lastError 12 becomes 380012.
                val casErrorCode = client.lastError + 380000

                // The call counts as successful only if it returned true and produced a list
                // entry; if either fails, the exception below is thrown.
                val newInfo = if (result && devInfoList.isNotEmpty()) {
                    CasDeviceInfo(devInfoList[0]).let {
                        // Saving the result locally makes later calls return it from the cache
                        // path without contacting the server.
                        DeviceRepository.saveCasDeviceInfo(it).local()

                        return@let it
                    }
                } else null

                newInfo ?: throw CASClientSDKException(
                    "devInfoList size 0:${casErrorCode}",
                    casErrorCode
                )
            }
            else -> {
                null
            }
        }
    }

    /**
     * 是否是太阳能ipc
     */
    fun isSolarIPC() =
        DeviceModelGroup.IPC.isBelong(deviceModel) && deviceSupport.supportBatteryManage == 1

    companion object {

        @JvmField
        val deviceInfoExMap = HashMap<String, DeviceInfoEx>()

        /**
         * 清空缓存
         */
        @JvmStatic
        fun clearCache() {
            deviceInfoExMap.clear()
        }
    }

}
