/*
 * Models one temperature log entry and builds two display strings from it on first use, caching
 * each in a private field so later calls reuse the first result even if the source fields change.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.thermometry

import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.model.DeviceInfoExt

class ThermometryMessageBean {
    var id: String? = null
    var occurTime: String? = null
    var deviceSerial: String? = null
    private var deviceInfoName: String? = null
    var channelNo: Int? = null
    var thermometryUnit: Int? = null
    var temperature: String? = null
    private var temperatureShow: String? = null

    var thermalAbnormal: Int? = null
    var appKey: String? = null
    var faceURL: String? = null
    var mask: Int? = null

    fun getTemperatureLabel(): String {
        if (temperatureShow == null) {
            // 0 = Celsius, 1 = Fahrenheit, 2 = Kelvin; anything else falls back to Celsius
            var unit = "\u2103"
            thermometryUnit?.let { d ->
                unit = when (d) {
                    0 -> "\u2103"
                    1 -> "\u2109"
                    2 -> "K"
                    else -> "\u2103"
                }
            }
            // Setting "-" first means a missing or non-numeric temperature still caches a fixed
            // label; for example "37.24" with unit 0 becomes "37.2℃", and String.format uses the
            // default locale, so the separator may be a comma.
            temperatureShow = "-"
            temperature?.toDoubleOrNull()?.let {
                temperatureShow = String.format("%.1f", it) + unit
            }
        }
        return temperatureShow ?: ""
    }

    /**
     * An unknown device caches an empty name, which is non-null, so the local lookup never runs
     * again for this object.
     */
    fun getDeviceName(): String {
        if (deviceInfoName == null) {
            val deviceInfoExt = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
            deviceInfoName = deviceInfoExt?.deviceInfo?.name ?: ""
        }
        return deviceInfoName ?: ""
    }
}
