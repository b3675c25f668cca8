/*
 * Adapts this SDK to the device-manager library's InitParam. It supplies the hardware code,
 * current user id, HTTP client and domain resolution, and turns the library's generic calls and
 * models into this SDK's own types. The library drives these overrides. convertCall and the two
 * convert...Ext methods are where its requests and its device or camera data pass into the SDK's
 * network and model layers.
 */
package com.hikvision.hikconnect.sdk.main

import android.content.Context
import com.hikvision.hikconnect.sdk.R
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.log.LogCall
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall
import com.hikvision.hikconnect.sdk.pre.http.core.client.HCInternalCall
import com.hikvision.hikconnect.sdk.util.ConnectionDetector
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.ys.devicemgr.InitParam
import com.ys.devicemgr.http.DeviceCall
import com.ys.devicemgr.model.DeviceInfo
import com.ys.devicemgr.model.DeviceInfoExt
import com.ys.devicemgr.model.camera.CameraInfo
import com.ys.devicemgr.model.camera.CameraInfoExt
import com.ys.devicemgr.model.filter.DeviceFilter
import retrofit2.Call
import retrofit2.Retrofit

class DeviceManagerInitParamImpl(
    private val context: Context) : InitParam() {

    /**
     * Read once when the object is built, unlike userId, which is read from CommonVariables on
     * each access.
     */
    override val hardwareCode: String = LocalInfo.getInstance().hardwareCode
    private var logEnabled: Boolean = false

    override val v3Retrofit: Retrofit
        get() = RetrofitFactory.getDomainRetrofit()

    override val userId: String?
        get() = CommonVariables.userId.get()

    override val log: Boolean
        get() = logEnabled

    /**
     * Builds a new array on each call, listing ten filters.
     */
    override fun getAllFilters(): Array<DeviceFilter> =
        arrayOf(DeviceFilter.TIME_PLAN, DeviceFilter.CONNECTION, DeviceFilter.SWITCH,
            DeviceFilter.STATUS, DeviceFilter.STATUS_EXT, DeviceFilter.WIFI,
            DeviceFilter.NODISTURB, DeviceFilter.P2P, DeviceFilter.KMS, DeviceFilter.HIDDNS)

    override fun <T> convertCall(
        call: Call<T>,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): DeviceCall<T> {

        // Each request is wrapped as LogCall, then as HCInternalCall with the same annotations and
        // Retrofit instance, then as HCCall. execute runs it synchronously through that chain.
        val hcCall = HCCall(
            HCInternalCall(LogCall(call), annotations, retrofit)
        )
        return object : DeviceCall<T> {
            override fun execute(): T {
                return hcCall.execute()
            }
        }
    }

    /**
     * Builds this SDK's DeviceInfoExt subclass around deviceInfo and casts it unchecked to T, so
     * callers must ask for a type that subclass fits. The camera variant below works the same way.
     */
    override fun <T : DeviceInfoExt?> convertDeviceInfoExt(deviceInfo: DeviceInfo): T {
        return com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt(deviceInfo)
            .let { it as T }
    }

    override fun <T : CameraInfoExt?> convertCameraInfoExt(cameraInfo: CameraInfo): T {
        return com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt(cameraInfo)
            .let { it as T }
    }

    override fun resolveDomain(domain: String): String? {
        return ConnectionDetector.getIpAddress(domain)
    }

    override fun getZeroChannelName(deviceInfo: DeviceInfo): String {
        // Names the zero channel with the localized camera string followed by " 0@" and the device
        // serial.
        return context.getString(R.string.camera) + " 0@" + deviceInfo.deviceSerial
    }

}
