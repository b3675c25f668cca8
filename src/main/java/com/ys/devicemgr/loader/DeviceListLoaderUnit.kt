package com.ys.devicemgr.loader

import android.os.Handler
import android.os.Looper
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.data.datasource.DeviceRepository
import com.ys.devicemgr.model.DeviceInfo
import com.ys.devicemgr.model.DeviceInfoExt
import com.ys.devicemgr.model.camera.CameraInfoExt
import com.ys.devicemgr.model.filter.DeviceFilter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * One loading session of a DeviceListLoader: fetches the account's device list page by page from
 * the cloud (which stores it), drops stored devices the cloud no longer lists, then hands the
 * devices to the listeners; cameras of a device are loaded from the store on request. Work runs
 * on a background thread and every listener call on the main thread. Once stopped, the unit calls
 * no listener any more.
 */
internal class DeviceListLoaderUnit<T : DeviceInfoExt?, R : CameraInfoExt?>(
    private val loader: DeviceListLoader<T, R>,
    private val allFilters: Array<DeviceFilter>
) {
    val holder: DeviceListLoaderHolder<T> = DeviceListLoaderHolder()

    @Volatile
    private var stopped = false

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Starts loading the devices; does nothing while a load runs or after it finished.
     */
    fun start() {
        if (stopped || holder.deviceLoadStatus == DeviceListLoaderHolder.STATUS_LOADING
            || holder.deviceLoadStatus == DeviceListLoaderHolder.STATUS_FINISH) {
            return
        }
        loadDevices()
    }

    /**
     * Forgets what was loaded and loads the devices again.
     */
    fun restart() {
        if (stopped || holder.deviceLoadStatus == DeviceListLoaderHolder.STATUS_LOADING) {
            return
        }
        holder.reset()
        loadDevices()
    }

    fun stop() {
        stopped = true
    }

    fun loadCamera(deviceSerial: String) {
        if (stopped || holder.cameraLoadStatus[deviceSerial] == DeviceListLoaderHolder.STATUS_LOADING) {
            return
        }
        val deviceInfoExt = holder.loadedData.firstOrNull { it?.deviceSerial == deviceSerial } ?: return
        holder.cameraLoadStatus[deviceSerial] = DeviceListLoaderHolder.STATUS_LOADING
        notify { it.onLoadCameraStart(deviceSerial) }
        executor.execute {
            try {
                deviceInfoExt.resetCameraInfos()
                val cameraInfoExts = deviceInfoExt.getCameraInfoExts<CameraInfoExt>() as List<R>
                post {
                    holder.cameraLoadStatus[deviceSerial] = DeviceListLoaderHolder.STATUS_FINISH
                    loader.listeners.toList().forEach { it.onLoadCamera(deviceSerial, cameraInfoExts) }
                    notifyFinishIfDone()
                }
            } catch (e: Exception) {
                post {
                    holder.cameraLoadStatus[deviceSerial] = DeviceListLoaderHolder.STATUS_FAILED
                    loader.listeners.toList().forEach { it.onLoadCameraError(deviceSerial, e) }
                }
            }
        }
    }

    private fun loadDevices() {
        holder.deviceLoadStatus = DeviceListLoaderHolder.STATUS_LOADING
        notify { it.onLoadDeviceStart() }
        executor.execute {
            try {
                val deviceInfos = ArrayList<DeviceInfo>()
                DeviceRepository.setAllDeviceDelete().local()
                var page = 0
                while (true) {
                    val result = DeviceRepository.getDeviceInfo(page, *allFilters).remote() ?: break
                    result.result?.let { deviceInfos.addAll(it) }
                    if (result.resp?.page?.hasNext != true) {
                        break
                    }
                    page++
                }
                DeviceRepository.clearDeleteDevice().local()
                DeviceManager.clearCache()
                val deviceInfoExts = deviceInfos.map { DeviceManager.initParam.convertDeviceInfoExt<T>(it) }
                post {
                    holder.loadedData.clear()
                    holder.loadedData.addAll(deviceInfoExts)
                    holder.deviceLoadStatus = DeviceListLoaderHolder.STATUS_FINISH
                    loader.listeners.toList().forEach { it.onLoadDevice(deviceInfoExts) }
                    notifyFinishIfDone()
                }
            } catch (e: Exception) {
                post {
                    holder.deviceLoadStatus = DeviceListLoaderHolder.STATUS_FAILED
                    loader.listeners.toList().forEach { it.onLoadDeviceError(e) }
                    loader.listeners.toList().forEach { it.onFinish() }
                }
            }
        }
    }

    private fun notifyFinishIfDone() {
        if (holder.isAllFinish) {
            loader.listeners.toList().forEach { it.onFinish() }
        }
    }

    private fun notify(action: (DeviceListListener<T, R>) -> Unit) {
        post { loader.listeners.toList().forEach(action) }
    }

    /**
     * Runs on the main thread unless the unit was stopped by then.
     */
    private fun post(action: () -> Unit) {
        mainHandler.post {
            if (!stopped) {
                action()
            }
        }
    }

    companion object {
        private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    }
}
