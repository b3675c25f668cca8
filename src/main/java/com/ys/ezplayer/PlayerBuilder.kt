/*
 * Collects the parameters and converters that PlayerManager.initOnApplicationCreate copies into
 * GlobalHolder. Each setter stores its argument and returns the same builder, so calls can be
 * chained. Converters are keyed by the source class's name, so registering a second converter for
 * the same class replaces the first.
 */
package com.ys.ezplayer

import com.ys.ezplayer.param.CameraParam
import com.ys.ezplayer.param.ConfigParam
import com.ys.ezplayer.param.DeviceParam
import com.ys.ezplayer.param.GlobalParam
import com.ys.ezplayer.param.RemoteParam
import com.ys.ezplayer.param.converter.ParamConverter

class PlayerBuilder {

    /**
     * These three stay null until set, and initOnApplicationCreate throws IllegalArgumentException
     * for any that is still null.
     */
    internal var configParam: ConfigParam? = null

    internal var globalParam: GlobalParam? = null

    internal var remoteParam: RemoteParam? = null

    internal var deviceConverters: HashMap<String, ParamConverter<Any, DeviceParam>> = HashMap()

    internal var cameraConverters: HashMap<String, ParamConverter<Any, CameraParam>> = HashMap()

    fun configParam(configParam: ConfigParam): PlayerBuilder {
        this.configParam = configParam
        return this
    }

    fun globalParam(globalParam: GlobalParam): PlayerBuilder {
        this.globalParam = globalParam
        return this
    }

    fun remoteParam(remoteParam: RemoteParam): PlayerBuilder {
        this.remoteParam = remoteParam
        return this
    }

    fun <T> addDeviceConverter(
        sourceType: Class<T>,
        converter: ParamConverter<T, DeviceParam>
    ): PlayerBuilder {
        // The cast lets converters for different source types share one map keyed by Class.name.
        // For example, two calls with String::class.java leave only the later converter.
        deviceConverters[sourceType.name] = converter as ParamConverter<Any, DeviceParam>
        return this
    }

    fun <T> addCameraConverter(
        sourceType: Class<T>,
        converter: ParamConverter<T, CameraParam>
    ): PlayerBuilder {
        // The same keying as device converters applies: one converter per source class name, and
        // the last one added wins.
        cameraConverters[sourceType.name] = converter as ParamConverter<Any, CameraParam>
        return this
    }
}
