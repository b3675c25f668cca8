/*
 * Entry point for the player component. initOnApplicationCreate marks this object and
 * PlayerEventCallback as initialized, registers activity lifecycle callbacks, and copies the
 * builder's parameters into GlobalHolder. It then starts the STUN client and network monitoring.
 * Every other method checks the flag and then forwards to StreamClientManager, TransformUtils or
 * Preconnect.
 */
package com.ys.ezplayer

import android.app.Application
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import com.ez.stream.EZStreamClient
import com.hik.stunclient.StunClient
import com.ys.ezplayer.common.ActivityLifecycleCallbacks
import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.common.NetworkHelper
import com.ys.ezplayer.common.StreamClientManager
import com.ys.ezplayer.preconnect.Preconnect
import com.ys.ezplayer.utils.LogHelper
import com.ys.ezplayer.utils.TransformUtils

object PlayerManager {

    private var inited = false

    @JvmStatic
    fun initOnApplicationCreate(application: Application, builder: PlayerBuilder) {
        inited = true
        // init eventCallback
        PlayerEventCallback.init()
        // Activity 生命周期监听
        application.registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks())
        // 全局数据初始化
        GlobalHolder.application = application
        GlobalHolder.configParam = builder.configParam ?: throw IllegalArgumentException("configParam can't be null")
        GlobalHolder.globalParam = builder.globalParam ?: throw IllegalArgumentException("globalParam can't be null")
        GlobalHolder.remoteParam = builder.remoteParam ?: throw IllegalArgumentException("remoteParam can't be null")
        // ifEmpty returns the builder's own map when it has entries, so GlobalHolder shares that
        // map instance. An empty map throws, so at least one device converter and one camera
        // converter are required.
        GlobalHolder.deviceConverters = builder.deviceConverters.ifEmpty { throw IllegalArgumentException("deviceInfoConverter must be add") }
        GlobalHolder.cameraConverters = builder.cameraConverters.ifEmpty { throw IllegalArgumentException("cameraInfoConverter must be add") }
        // stun 和 网络监听
        try {
            // An UnsatisfiedLinkError from a missing native library is only logged as a warning,
            // so initialization still goes on to NetworkHelper.init.
            StunClient.getInstance().init()
        } catch (error: UnsatisfiedLinkError) {
            LogHelper.w("PlayerComponent", error)
        }
        NetworkHelper.init(application)
    }

    /**
     * Guards every public method after init, throwing IllegalStateException if
     * initOnApplicationCreate has not run.
     */
    private fun checkState() {
        if (!inited) {
            throw IllegalStateException("must init by method initOnApplicationCreate")
        }
    }

    @JvmStatic
    fun fetchTokens(): Boolean {
        checkState()
        return StreamClientManager.instance.fetchTokens()
    }

    @JvmStatic
    @AnyThread
    fun setSSLTryCount(value: Int) {
        checkState()
        StreamClientManager.instance.setSSLTryCount(value)
    }

    /**
     * The returned client may be null, so callers must check it before use.
     */
    @JvmStatic
    fun createCASClient(): EZStreamClient? {
        checkState()
        return StreamClientManager.instance.createCASClient()
    }

    @JvmStatic
    fun destroyClient(client: EZStreamClient) {
        checkState()
        StreamClientManager.instance.destroyClient(client)
    }

    /**
     * Conversion runs synchronously on the calling thread, which is why the method is annotated
     * for worker threads. The result and deleteSrcFile are passed straight through TransformUtils.
     */
    @JvmStatic
    @WorkerThread
    fun transToMp4(srcFilePath: String, destFilePath: String, deleteSrcFile: Boolean): Boolean {
        checkState()
        return TransformUtils.transToMp4(srcFilePath, destFilePath, deleteSrcFile)
    }

    /**
     * This matches the last step of onLoginSuccess but does not clear any cached tickets or
     * config.
     */
    @JvmStatic
    @AnyThread
    fun startCachePreconnect() {
        checkState()
        Preconnect.startCachePreconnect()
    }
}
