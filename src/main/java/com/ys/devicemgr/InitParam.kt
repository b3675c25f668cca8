/*
 * Settings the host app supplies to the device manager: a base Retrofit, filters, domain
 * resolution, call conversion, a log flag, user and hardware ids, and zero-channel naming. The
 * four convert methods wrap DeviceInfo or CameraInfo in the base model types. They cast without
 * checking, so a subclass that wants its own subtypes must override them.
 */
package com.ys.devicemgr

import com.ys.devicemgr.http.DeviceCall
import com.ys.devicemgr.http.DeviceCallAdapterFactory
import com.ys.devicemgr.model.DeviceCacheInfo
import com.ys.devicemgr.model.DeviceInfo
import com.ys.devicemgr.model.DeviceInfoExt
import com.ys.devicemgr.model.camera.CameraCacheInfo
import com.ys.devicemgr.model.camera.CameraInfo
import com.ys.devicemgr.model.camera.CameraInfoExt
import com.ys.devicemgr.model.filter.DeviceFilter
import retrofit2.Call
import retrofit2.Retrofit

abstract class InitParam {

    abstract val v3Retrofit: Retrofit

    /**
     * Built once on first access with DeviceCallAdapterFactory added. Later changes to v3Retrofit
     * are not picked up.
     */
    val deviceRetrofit: Retrofit by lazy {
        v3Retrofit.newBuilder().addCallAdapterFactory(DeviceCallAdapterFactory).run { build() }
    }

    abstract fun getAllFilters(): Array<DeviceFilter>

    abstract fun resolveDomain(domain: String): String?

    abstract fun <T> convertCall(call: Call<T>, annotations: Array<Annotation>, retrofit: Retrofit): DeviceCall<T>

    abstract val log: Boolean

    abstract val userId: String?

    abstract val hardwareCode: String

    open fun <T : DeviceInfoExt?> convertDeviceInfoExt(deviceInfo: DeviceInfo): T {
        return DeviceInfoExt(deviceInfo) as T
    }

    open fun <T : CameraInfoExt?> convertCameraInfoExt(cameraInfo: CameraInfo): T {
        return CameraInfoExt(cameraInfo) as T
    }

    open fun <T : DeviceCacheInfo?> convertDeviceCacheInfo(deviceInfo: DeviceInfo): T {
        return DeviceCacheInfo(deviceInfo) as T
    }

    open fun <T : CameraCacheInfo?> convertCameraCacheInfo(cameraInfo: CameraInfo): T {
        return CameraCacheInfo(cameraInfo) as T
    }

    abstract fun getZeroChannelName(deviceInfo: DeviceInfo): String
}
