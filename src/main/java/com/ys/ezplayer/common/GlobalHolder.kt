package com.ys.ezplayer.common

import android.app.Application
import com.ys.ezplayer.param.CameraParam
import com.ys.ezplayer.param.ConfigParam
import com.ys.ezplayer.param.DeviceParam
import com.ys.ezplayer.param.GlobalParam
import com.ys.ezplayer.param.RemoteParam
import com.ys.ezplayer.param.converter.ParamConverter
import java.util.concurrent.ExecutorService

object GlobalHolder {

    lateinit var application: Application

    @JvmStatic
    val remoteExecutor: ExecutorService by lazy { createRemoteExecutor() }
    @JvmStatic
    val localExecutor: ExecutorService by lazy { createLocalExecutor() }
    @JvmStatic
    val playExecutor: ExecutorService by lazy { createPlayExecutor() }
    @JvmStatic
    val preExecutor: ExecutorService by lazy { createPreExecutor() }

    lateinit var remoteParam: RemoteParam
    lateinit var configParam: ConfigParam
    lateinit var globalParam: GlobalParam

    var deviceConverters = HashMap<String, ParamConverter<Any, DeviceParam>>()
    var cameraConverters = HashMap<String, ParamConverter<Any, CameraParam>>()

    @JvmStatic
    val cloudPlaybackTickets = HashMap<String, String>()
    @JvmStatic
    val talkStates = HashSet<String>()

    private fun deviceConverter(source: Any): ParamConverter<Any, DeviceParam> {
        // Converters are keyed by the runtime class's fully qualified name, so a subclass needs
        // its own entry; a missing one throws.
        return deviceConverters[source.javaClass.name] ?: throw IllegalArgumentException("There isn't PlayDeviceInfo converter for ${source.javaClass.name}")
    }

    private fun cameraConverter(source: Any): ParamConverter<Any, CameraParam> {
        return cameraConverters[source.javaClass.name] ?: throw IllegalArgumentException("There isn't PlayCameraInfo converter for ${source.javaClass.name}")
    }

    @JvmStatic
    fun convertDevice(source: Any?): DeviceParam? {
        source?.apply {
            return if (this is DeviceParam) {
                this
            } else {
                // A DeviceParam passes through unchanged; any other object goes through the
                // converter registered for its class.
                deviceConverter(this).convert(this)
            }
        }
        return null
    }

    @JvmStatic
    fun convertDevice(source: List<Any>?): List<DeviceParam>? {
        source?.apply {
            val list = ArrayList<DeviceParam>()
            if (source.isNotEmpty()) {
                val deviceInfo = source[0]
                if (deviceInfo is DeviceParam) {
                    // Only the first element is checked; the list is returned uncast-copied,
                    // assuming every element is a DeviceParam.
                    return source as List<DeviceParam>
                } else {
                    // One converter, chosen by the first element's class name, is applied to every
                    // element.
                    val converter = deviceConverter(deviceInfo)
                    source.forEach {
                        list.add(converter.convert(it))
                    }
                }
            }
            // A null list gives null, while an empty list gives a new empty list.
            return list
        }
        return null
    }

    @JvmStatic
    fun convertCamera(source: Any?): CameraParam? {
        source?.apply {
            return if (this is CameraParam) {
                this
            } else {
                cameraConverter(this).convert(this)
            }
        }
        return null
    }

    @JvmStatic
    fun convertCamera(source: List<Any>?): List<CameraParam>? {
        source?.apply {
            val list = ArrayList<CameraParam>()
            if (source.isNotEmpty()) {
                val cameraInfo = source[0]
                if (cameraInfo is CameraParam) {
                    // Only the first element is checked; the list is returned as-is, assuming
                    // every element is a CameraParam.
                    return source as List<CameraParam>
                } else {
                    // One converter, chosen by the first element's class name, is used for all
                    // elements.
                    val converter = cameraConverter(cameraInfo)
                    source.forEach {
                        list.add(converter.convert(it))
                    }
                }
            }
            return list
        }
        return null
    }

    @JvmStatic
    var isAppForeground = true
}
