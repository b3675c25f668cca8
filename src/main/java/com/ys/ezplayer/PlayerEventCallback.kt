/*
 * Hooks for the host app that react to login, logout and device or camera changes by clearing
 * cached stream state and starting or stopping preconnects. Every public method first calls
 * checkState, which throws until PlayerManager.initOnApplicationCreate has called init. On login
 * success, playback tickets, system config and P2P config are cleared before three tasks are
 * queued on GlobalHolder.remoteExecutor and cached preconnects start. Device and camera callbacks
 * hand their work to GlobalHolder.localExecutor, so they return before any preconnect starts or
 * stops.
 */
package com.ys.ezplayer

import androidx.annotation.AnyThread
import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.common.StreamClientManager
import com.ys.ezplayer.preconnect.Preconnect
import com.ys.ezplayer.utils.LogHelper

object PlayerEventCallback {

    internal var inited: Boolean = false

    @JvmStatic
    internal fun init() {
        inited = true
    }

    private fun checkState() {
        if (!inited) {
            throw IllegalStateException("must init by method initOnApplicationCreate")
        }
    }

    /**
     * 平台登录成功之后的回调，必须在平台登录成功后调用
     */
    @JvmStatic
    @AnyThread
    fun onLoginSuccess() {
        LogHelper.d("PlayerComponent", "onLoginSuccess")
        checkState()
        // 清除上次的回放ticket信息
        GlobalHolder.cloudPlaybackTickets.clear()
        // 清除上次系统配置所有信息
        GlobalHolder.remoteParam.clearSystemConfig()
        // 清除上次获取到的服务信息缓存
        StreamClientManager.instance.clearP2PConfigInfo()

        // The caches are cleared before these tasks are queued, so the tasks never see the
        // previous login's tickets, config or P2P info. Whether they run one after another depends
        // on remoteExecutor.
        val executor = GlobalHolder.remoteExecutor
        // 在远程线程执行预处理操作
        executor.execute(PlayerEventCallbackOnLoginSuccess1)
        executor.execute(PlayerEventCallbackOnLoginSuccess2)
        executor.execute(PlayerEventCallbackOnLoginSuccess3)
        // 加载之前的预链接信息
        Preconnect.startCachePreconnect()
    }

    /**
     * 平台登录异常时的回调，用于停止预链接等
     */
    @JvmStatic
    @AnyThread
    fun onLoginFailed() {
        // On failure, only P2P info is cleared and preconnects are stopped; cloud playback tickets
        // and system config are left as they were.
        checkState()
        // 清除之前获取的服务信息
        StreamClientManager.instance.clearP2PConfigInfo()
        // 停止所有预链接
        Preconnect.stopAllPreconnect()
    }

    /**
     * 注销时的回调，这里仅仅清除预链接，并不会清除账号相关信息
     */
    @JvmStatic
    @AnyThread
    fun onLogout() {
        // Logout only stops preconnects, and onExitApp delegates here, so both behave the same.
        checkState()
        // 停止所有预链接
        Preconnect.stopAllPreconnect()
    }

    /**
     * 用于退出APP时
     */
    @JvmStatic
    @AnyThread
    fun onExitApp() = onLogout()

    /**
     * 设备数据插入、更新或新增时的回调
     * @param deviceInfos 设备信息列表
     */
    @JvmStatic
    @AnyThread
    fun onDeviceInsertOrUpdate(deviceInfos: List<Any>) {
        checkState()
        // The list is iterated later on the executor thread, so changes made to it after this call
        // returns can affect which devices get preconnected.
        GlobalHolder.localExecutor.execute {
            for (deviceInfo in deviceInfos) {
                Preconnect.startPreconnect(deviceInfo)
            }
        }
    }

    /**
     * 设备数据插入、更新或新增时的回调
     * @param deviceInfo 设备信息
     */
    @JvmStatic
    @AnyThread
    fun onDeviceInsertOrUpdate(deviceInfo: Any) {
        checkState()
        GlobalHolder.localExecutor.execute {
            Preconnect.startPreconnect(deviceInfo)
        }
    }

    /**
     * 设备删除时的回调
     * @param deviceInfos 设备信息列表
     */
    @JvmStatic
    @AnyThread
    fun onDeviceDelete(deviceInfos: List<Any>) {
        checkState()
        GlobalHolder.localExecutor.execute {
            for (deviceInfo in deviceInfos) {
                // A device that convertDevice maps to null is skipped without stopping anything.
                GlobalHolder.convertDevice(deviceInfo)?.let {
                    Preconnect.stopPreconnect(it.deviceSerial)
                }
            }
        }
    }

    /**
     * 设备删除时的回调
     * @param deviceInfo 设备信息
     */
    @JvmStatic
    @AnyThread
    fun onDeviceDelete(deviceInfo: Any) {
        checkState()
        GlobalHolder.localExecutor.execute {
            GlobalHolder.convertDevice(deviceInfo)?.let {
                Preconnect.stopPreconnect(it.deviceSerial)
            }
        }
    }

    /**
     * 通道插入或更新时的回调
     */
    @JvmStatic
    @AnyThread
    fun onCameraInsertOrUpdate(cameraInfos: List<Any>) {
        checkState()
        GlobalHolder.localExecutor.execute {
            // A null result from convertCamera drops the whole batch.
            val cameraParams = GlobalHolder.convertCamera(cameraInfos) ?: return@execute
            var previousDeviceSerial: String? = null
            for (camera in cameraParams) {
                // 同一设备的连续通道只预链接一次
                if (camera.deviceSerial != previousDeviceSerial) {
                    Preconnect.startPreconnect(
                        GlobalHolder.globalParam.getDeviceInfo(camera.deviceSerial)
                    )
                    previousDeviceSerial = camera.deviceSerial
                }
            }
        }
    }
}
