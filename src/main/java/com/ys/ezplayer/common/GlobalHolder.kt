/*
 * Keeps process-wide player state: the application, lazily created executors, the remote, config
 * and global parameters, shared ticket and talk-state collections, and the foreground flag that
 * the lifecycle callbacks update. Callers register converters per source class name, and the
 * convert methods then turn device or camera objects into DeviceParam or CameraParam, passing
 * through values that already have the target type. The lateinit fields must be assigned before
 * any read.
 */
package com.ys.ezplayer.common

import android.app.Application
import com.ys.ezplayer.param.CameraParam
import com.ys.ezplayer.param.ConfigParam
import com.ys.ezplayer.param.DeviceParam
import com.ys.ezplayer.param.GlobalParam
import com.ys.ezplayer.param.RemoteParam
import com.ys.ezplayer.param.converter.ParamConverter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

object GlobalHolder {

    lateinit var application: Application

    /**
     * Each executor is built on first access; Kotlin's default lazy is synchronized, so only one
     * instance is created.
     */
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

    /**
     * Keys are runtime class names from javaClass.name, so a subclass needs its own entry; a
     * missing key makes the convert methods throw IllegalArgumentException.
     */
    var deviceConverters = HashMap<String, ParamConverter<Any, DeviceParam>>()
    var cameraConverters = HashMap<String, ParamConverter<Any, CameraParam>>()

    @JvmStatic
    val cloudPlaybackTickets = HashMap<String, String>()
    @JvmStatic
    val talkStates = HashSet<String>()

    private fun deviceConverter(source: Any): ParamConverter<Any, DeviceParam> {
        return deviceConverters[source.javaClass.name] ?: throw IllegalArgumentException("There isn't PlayDeviceInfo converter for ${source.javaClass.name}")
    }

    private fun cameraConverter(source: Any): ParamConverter<Any, CameraParam> {
        return cameraConverters[source.javaClass.name] ?: throw IllegalArgumentException("There isn't PlayCameraInfo converter for ${source.javaClass.name}")
    }

    @JvmStatic
    fun convertDevice(source: Any?): DeviceParam? {
        // Null input returns null; an object that already is a DeviceParam is returned unchanged,
        // without a converter lookup.
        source?.apply {
            return if (this is DeviceParam) {
                this
            } else {
                deviceConverter(this).convert(this)
            }
        }
        return null
    }

    @JvmStatic
    fun convertDevice(source: List<Any>?): List<DeviceParam>? {
        source?.apply {
            val list = ArrayList<DeviceParam>()
            // Only the first element is inspected: if it is a DeviceParam, the input list itself
            // is returned; otherwise its converter is looked up once and applied to every element.
            // An empty list yields a new empty list.
            if (source.isNotEmpty()) {
                val deviceInfo = source[0]
                if (deviceInfo is DeviceParam) {
                    return source as List<DeviceParam>
                } else {
                    val converter = deviceConverter(deviceInfo)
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
    fun convertCamera(source: Any?): CameraParam? {
        // Follows the same rules as the single device conversion, but uses the camera converter
        // table.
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
            // Mirrors the device list conversion: the first element decides, and an empty list
            // gives a new empty list.
            if (source.isNotEmpty()) {
                val cameraInfo = source[0]
                if (cameraInfo is CameraParam) {
                    return source as List<CameraParam>
                } else {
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

    /** 网络请求线程：按需创建，可并行 */
    private fun createRemoteExecutor(): ExecutorService = Executors.newCachedThreadPool(threadFactory("player-remote"))

    /** 本地处理线程：单线程，任务按提交顺序执行 */
    private fun createLocalExecutor(): ExecutorService = Executors.newSingleThreadExecutor(threadFactory("player-local"))

    /** 播放线程：每个播放操作一个线程 */
    private fun createPlayExecutor(): ExecutorService = Executors.newCachedThreadPool(threadFactory("player-play"))

    /** 预连接线程：单线程，预连接的开始和停止依次执行 */
    private fun createPreExecutor(): ExecutorService = Executors.newSingleThreadExecutor(threadFactory("player-pre"))

    /**
     * Each factory has its own counter, so threads are named like player-remote-1,
     * player-remote-2; daemon threads do not keep the JVM alive at exit.
     */
    private fun threadFactory(name: String): ThreadFactory {
        val count = AtomicInteger()
        return ThreadFactory { r -> Thread(r, "$name-${count.incrementAndGet()}").apply { isDaemon = true } }
    }
}
