/*
 * Coordinates per-device preconnection ahead of playback. Public start and stop calls hop onto a
 * shared pre-executor, where worker methods decide whether to start, skip or restart a preconnect
 * through the stream client manager. A map from device serial to PreconnectInfo records each
 * started attempt. A per-serial ReentrantLock serialises start, stop and result handling for one
 * device, while the object's own monitor guards both maps. A listener registered at construction
 * writes results back into the stored info, restarts preconnects on some events and stores parsed
 * peer addresses on the device.
 */
package com.ys.ezplayer.preconnect

import android.text.TextUtils
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.common.InitParamConverter
import com.ys.ezplayer.common.NetworkHelper
import com.ys.ezplayer.common.StreamClientManager
import com.ys.ezplayer.param.CameraParam
import com.ys.ezplayer.param.DeviceParam
import com.ys.ezplayer.param.model.PlayP2pInfo
import com.ys.ezplayer.utils.LogHelper
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class PreconnectCore private constructor() {
    private val streamClientManager = StreamClientManager.instance
    private val ezStreamClientManager = streamClientManager.ezStreamClientManager
    internal val preExecutor = GlobalHolder.preExecutor
    /**
     * Keyed by device serial. An entry exists from when a preconnect is handed to the stream
     * manager until stopPreconnectInternal removes it, and it is only touched inside synchronized
     * on this object.
     */
    internal val preconnectInfos = HashMap<String, PreconnectInfo>()
    /**
     * Locks are created on demand and never removed, so a serial always maps to the same lock
     * object.
     */
    private val preconnectLocks = HashMap<String, ReentrantLock>()

    init {
        // Registered once, in the singleton's constructor; map reads in these callbacks use the
        // same monitor as the worker methods.
        streamClientManager.registerListener(object : StreamClientManager.GlobalListener {
            override fun onP2PPreConnectStatistics(deviceId: String, statistics: String) {
                GlobalHolder.localExecutor.execute {
                    LogHelper.d("PlayerComponent") { "P2P预连接信息:$statistics" }
                }
            }

            override fun onDirectPreConnectStatistics(deviceId: String, statistics: String) {
                GlobalHolder.localExecutor.execute {
                    LogHelper.d("PlayerComponent") { "直连检测信息:$statistics" }
                }
            }

            override fun onPreconnectResult(
                szDevSerial: String,
                clientType: Int,
                isSuccess: Boolean
            ) {
                LogHelper.d("PlayerComponent") {
                    "PreconnectCore onPreconnectResult szDevSerial:$szDevSerial, clientType:$clientType, isSuccess:$isSuccess"
                }
                // Only successful results are applied; a false isSuccess is just logged. The
                // device lock keeps this update from interleaving with a start or stop of the same
                // serial.
                if (isSuccess) {
                    val lock = lock(szDevSerial)
                    val info = synchronized(this@PreconnectCore) { preconnectInfos[szDevSerial] }
                    // 1: 预连接成功, 2: 预连接失败
                    info?.status = if (clientType != 0) 1 else 2
                    // Worked mapping: clientType 2 gives casConnectType 1, 3 gives 2, and any
                    // other value gives 0; clientType 0 also sets status 2 instead of 1.
                    info?.device?.casConnectType = when (clientType) {
                        2 -> 1
                        3 -> 2
                        else -> 0
                    }
                    lock.unlock()
                }
            }

            override fun onEvent(szDevSerial: String, eventType: Int, data: String?) {
                when (eventType) {
                    // These events rerun the start path with retryMode 3, which drops any existing
                    // preconnect and starts again unless the device is already playing over it.
                    19002, 19003, 19004 -> {
                        preExecutor.execute {
                            startPreconnectInternal(szDevSerial, 3)
                        }
                    }

                    19100 -> {
                        if (TextUtils.isEmpty(szDevSerial)) return
                        if (TextUtils.isEmpty(data)) return
                        val arr = data!!.split(',')
                        if (arr.isNotEmpty()) {
                            val infos = ArrayList<PlayP2pInfo>()
                            for (item in arr) {
                                try {
                                    val value = item.split(':')
                                    val info = PlayP2pInfo()
                                    info.ip = value[0]
                                    info.port = value[1].toInt()
                                    infos.add(info)
                                } catch (e: Exception) {
                                    LogHelper.w("PlayerComponent", e)
                                }
                            }

                            if (infos.isNotEmpty()) {
                                val deviceInfo = GlobalHolder.globalParam.getDeviceInfo(szDevSerial)
                                deviceInfo?.p2pInfos = infos
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Finds or creates the serial's lock under the object monitor, then locks it after leaving the
     * monitor, so waiting on one device never blocks map access for others. The caller must
     * unlock. Because the lock is reentrant, startPreconnectInternal can call
     * stopPreconnectInternal while already holding it.
     */
    internal fun lock(deviceSerial: String): ReentrantLock {
        return synchronized(this) {
            preconnectLocks.getOrPut(deviceSerial) {
                ReentrantLock()
            }
        }.also {
            it.lock()
        }
    }

    @AnyThread
    @JvmOverloads
    fun startPreconnect(deviceInfo: DeviceParam, retryMode: Int = 0) {
        // Devices without cloud play are dropped before anything is queued.
        if (!deviceInfo.supportCloudPlay) return
        preExecutor.execute {
            startPreconnectInternal(deviceInfo, retryMode)
        }
    }

    @WorkerThread
    private fun startPreconnectInternal(
        deviceInfo: DeviceParam,
        retryMode: Int = 0
    ) {
        LogHelper.d("PlayerComponent") { "startPreconnectInternal begin ${deviceInfo.deviceSerial} $retryMode" }
        // Network and online checks run before the device lock is taken.
        if (!NetworkHelper.instance.isAvailable) {
            LogHelper.d("PlayerComponent") { "startPreconnectInternal no network ${deviceInfo.deviceSerial}" }
            return
        }
        if (!deviceInfo.isOnline) {
            LogHelper.d("PlayerComponent") { "startPreconnectInternal device offline ${deviceInfo.deviceSerial}" }
            return
        }
        val lock = lock(deviceInfo.deviceSerial)
        try {
            val info = synchronized(this) { preconnectInfos[deviceInfo.deviceSerial] }
            // For an existing entry, the first matching case wins. Mode 3 always restarts, and
            // status 1 skips. Status 2 restarts for modes 1 and 2, and status 0 restarts for mode
            // 2. Otherwise unchanged params skip, and changed params restart only for modes 0 and
            // 1. E.g. status 0, mode 1 and unchanged params return without change.
            if (info != null) {
                //如果当前已有正在预连接
                val stop = when {
                    retryMode == 3 -> {
                        //如果是全模式则重新开始预连接
                        LogHelper.d("PlayerComponent") { "startPreconnectInternal mode all ${deviceInfo.deviceSerial}" }
                        stopPreconnectInternal(deviceInfo.deviceSerial)
                    }

                    info.status == 1 -> {
                        //如果预连接已成功则跳过
                        LogHelper.d("PlayerComponent") { "startPreconnectInternal success ${deviceInfo.deviceSerial}" }
                        return
                    }

                    info.status == 2
                            && (retryMode == 2 || retryMode == 1) -> {
                        //如果预连接失败并且用户重试了则需要通知底层再次执行预连接
                        LogHelper.d("PlayerComponent") { "startPreconnectInternal failed ${deviceInfo.deviceSerial}" }
                        stopPreconnectInternal(deviceInfo.deviceSerial)
                    }

                    info.status == 0
                            && (retryMode == 2) -> {
                        //如果预连接尚无结果并且用户重试了则需要通知底层再次执行预连接
                        LogHelper.d("PlayerComponent") { "startPreconnectInternal connect ${deviceInfo.deviceSerial}" }
                        stopPreconnectInternal(deviceInfo.deviceSerial)
                    }

                    info.deviceInfo.compare(deviceInfo) -> {
                        //如果没有变更则不再开始预连接
                        LogHelper.d("PlayerComponent") { "startPreconnectInternal no change ${deviceInfo.deviceSerial}" }
                        return
                    }

                    else -> {
                        LogHelper.d("PlayerComponent") { "startPreconnectInternal changed ${deviceInfo.deviceSerial}" }
                        //如果模式不满足条件则自动跳过
                        if (retryMode != 0 && retryMode != 1) {
                            return
                        }
                        //如果只是变更或模式被修改则重新开始预连接
                        LogHelper.d("PlayerComponent") { "startPreconnectInternal changed mode ${deviceInfo.deviceSerial}" }
                        stopPreconnectInternal(deviceInfo.deviceSerial)
                    }
                }

                // stopPreconnectInternal returns false when the device is playing with its
                // preconnect, and then the existing preconnect is kept.
                if (!stop) {
                    return
                }
            }
            // 可预连接的通道
            val cameraInfo = getCameraInfo(deviceInfo)
            if (null == cameraInfo) {
                LogHelper.d("PlayerComponent") { "startPreconnectInternal no camera ${deviceInfo.deviceSerial}" }
                return
            }
            val initParam =
                InitParamConverter.convertPreconnectInitParam(deviceInfo, cameraInfo) ?: run {
                    LogHelper.d("PlayerComponent") { "startPreconnectInternal initParam null ${deviceInfo.deviceSerial}" }
                    return
                }
            // The entry is stored before the core call and the lock is held until it returns, so a
            // result handled under the lock finds the entry.
            synchronized(this) { preconnectInfos[deviceInfo.deviceSerial] = PreconnectInfo(deviceInfo, initParam) }
            LogHelper.d("PlayerComponent") { "startPreconnectInternal core start ${deviceInfo.deviceSerial}" }
            ezStreamClientManager.startPreconnect(initParam)
        } finally {
            lock.unlock()
        }
        LogHelper.d("PlayerComponent") { "startPreconnectInternal finish ${deviceInfo.deviceSerial}" }
    }

    @WorkerThread
    private fun startPreconnectInternal(
        deviceSerial: String,
        retryMode: Int = 0
    ) {
        // Serials unknown to the global params are ignored.
        GlobalHolder.globalParam.getDeviceInfo(deviceSerial)?.let {
            startPreconnectInternal(it, retryMode)
        }
    }

    /**
     * 预连接缓存中的所有设备
     */
    @WorkerThread
    fun startCachePreconnect() {
        // Each device goes through startPreconnect with retryMode 0, so it is filtered and queued
        // on its own.
        GlobalHolder.globalParam.getAllCacheDevice()?.forEach {
            startPreconnect(it)
        }
    }

    /**
     * 停止所有正在预连接的设备
     */
    @WorkerThread
    fun stopAllPreconnect() {
        // Keys are copied under the monitor so the loop does not walk the live map. Each stop is
        // only queued, so entries may still exist when this returns.
        val deviceSerials = synchronized(this) { ArrayList(preconnectInfos.keys) }
        for (deviceSerial in deviceSerials) {
            stopPreconnect(deviceSerial)
        }
    }

    @AnyThread
    fun stopPreconnect(deviceSerial: String) {
        preExecutor.execute {
            stopPreconnectInternal(deviceSerial)
        }
    }

    @WorkerThread
    private fun stopPreconnectInternal(deviceSerial: String): Boolean {
        LogHelper.d("PlayerComponent") { "stopPreconnectInternal begin $deviceSerial" }
        // Checked before taking the lock. A playing device keeps its entry, and the caller gets
        // false.
        if (ezStreamClientManager.isPlayingWithPreconnect(deviceSerial)) {
            //如果该通道已经在播放中则不再重新预连接
            return false
        }
        val lock = lock(deviceSerial)
        val info = synchronized(this) { preconnectInfos.remove(deviceSerial) }
        if (info != null) {
            LogHelper.d("PlayerComponent") { "stopPreconnectInternal core stop $deviceSerial" }
            ezStreamClientManager.clearPreconnectInfo(deviceSerial)
            // Resets the connect type on the device object held by the removed entry.
            info.device.casConnectType = -1
        }
        lock.unlock()
        LogHelper.d("PlayerComponent") { "stopPreconnectInternal finish $deviceSerial" }
        return true
    }

    companion object {
        @JvmStatic
        val instance: PreconnectCore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PreconnectCore()
        }

        /**
         * Returns the first camera from getPlayCameraInfos with supportCloudPlay, or null when the
         * list is null, empty or has none.
         */
        private fun getCameraInfo(device_info: DeviceParam): CameraParam? {
            var first: CameraParam? = null
            device_info.getPlayCameraInfos()?.forEach {
                if (it.supportCloudPlay) {
                    first = it
                    return first
                }
            }
            return first
        }
    }
}
