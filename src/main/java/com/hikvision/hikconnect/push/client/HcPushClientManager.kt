/*
 * Chooses and drives the push clients that deliver messages: a long-link client and at most one
 * third-party client, each fetched through ARouter by its PushType path. All setup happens during
 * construction and ends with dispatch, which initializes the first supported third-party client.
 * Later calls go to whichever clients were set up and skip a missing one. Every client shares the
 * same options and listener.
 */
package com.hikvision.hikconnect.push.client

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.hikvision.hikconnect.push.Config
import com.hikvision.hikconnect.push.api.IPushClient
import com.hikvision.hikconnect.push.bean.PushReceiverInfo
import com.hikvision.hikconnect.push.bean.PushType
import com.hikvision.hikconnect.push.callback.HcMsgReceiverListener
import com.hikvision.hikconnect.push.callback.IPushOptions
import com.hikvision.hikconnect.push.utils.LogHelper

/**
 * A null targetPushType means choose by priority; any other value limits setup to that type, so
 * the manager may end up with no client.
 */
class HcPushClientManager(
        private val context: Context,
        private val iPushOptions: IPushOptions,
        private val hcMsgReceiverListener: HcMsgReceiverListener?,
        private val targetPushType: PushType? = null
) {
    private val TAG = "HCPush_Mgr"
    
    /**
     * 长连接 client
     */
    private var longPushClient: IPushClient? = null
    
    /**
     * 第三方推送 client
     */
    private var currentThirdPartPushClient: IPushClient? = null
    
    /**
     * 普通第三方推送注册
     */
    private val pushClientRepo = mutableMapOf<PushType, IPushClient?>()
    
    private var isLongLinkOn = false
    
    /**
     * 用于统一处理推送路由回调
     */
    private val routeCallback = object : NavigationCallback {
        
        override fun onLost(postcard: Postcard?) {
            LogHelper.i(TAG, "onLost Push ${postcard?.group}")
        }
        
        override fun onFound(postcard: Postcard?) {
            LogHelper.i(TAG, "onFound Push ${postcard?.group}")
        }
        
        override fun onArrival(postcard: Postcard?) {
            LogHelper.i(TAG, "onArrival Push ${postcard?.group}")
        }
        
        override fun onInterrupt(postcard: Postcard?) {
        
        }
    }
    
    init {
        // Construction fails when Config reports the older push module.
        if (Config.useOldVersion()) {
            throw RuntimeException("请检查推送版本设置，当前配置正在使用老版本推送模块.")
        }
        // 未指定推送类型或指定长连接时初始化长连接
        if (targetPushType == null || targetPushType == PushType.LongLink) {
            // If the route yields no IPushClient, the safe cast leaves longPushClient null and
            // later long-link calls are skipped.
            longPushClient = ARouter.getInstance().build(PushType.LongLink.path).navigation(context, routeCallback) as? IPushClient
            longPushClient?.initialize(context, iPushOptions, hcMsgReceiverListener)
        }
        
        val type = PushType.Fcm
        // Only Fcm is registered, so dispatch has at most one third-party candidate.
        pushClientRepo[type] = ARouter.getInstance().build(type.path).navigation(context, routeCallback) as? IPushClient
        
        // This must come after the repository is filled, since dispatch only considers clients
        // stored there.
        startDispatchClient()
    }
    
    /**
     * 开始推送分发，根据优先级选择
     */
    private fun startDispatchClient() {
        LogHelper.i(TAG, "startDispatchClient")
        if (currentThirdPartPushClient != null) {
            LogHelper.i(TAG, "startDispatchClient currentThirdPartPushClient : ${currentThirdPartPushClient?.javaClass?.name}")
            return
        }
        
        // 已有指定情况下进行对应的第三方初始化，如果不支持依然返回
        if (targetPushType != null) {
            // With a target set, only that entry is tried; a missing or unsupported client leaves
            // no third-party client, with no fallback.
            tryInitPushClient(pushClientRepo[targetPushType])
            return
        }
        // 普通分发，根据优先级进行分发
        for (pushClient in pushClientRepo.values) {
            // The map keeps insertion order, which serves as priority; the first client whose
            // isSupport is true wins and later ones stay uninitialized.
            if (tryInitPushClient(pushClient)) break // 初始化成功进行跳出
        }
    }
    
    /**
     * 初始化对应的推送 Client
     *
     * @return true - 支持并已初始化， false - 无法满足注册条件
     */
    private fun tryInitPushClient(client: IPushClient?): Boolean {
        if (client == null) return false
        // An unsupported client is neither initialized nor recorded as current.
        val isSupport = client.isSupport(context)
        LogHelper.i(TAG, "dispatch : ${client::class.java.name} isSupport : $isSupport")
        if (isSupport) {
            currentThirdPartPushClient = client
            currentThirdPartPushClient?.initialize(context, iPushOptions, hcMsgReceiverListener)
            return true
        }
        return false
    }
    
    /**
     * 开启推送
     */
    fun turnOnPush() {
        LogHelper.i(TAG, "turnOnPush")
        longPushClient?.turnOnPush()
        currentThirdPartPushClient?.turnOnPush()
    }
    
    /**
     * 关闭推送
     */
    fun turnOffPush() {
        LogHelper.i(TAG, "turnOffPush")
        longPushClient?.turnOffPush()
        currentThirdPartPushClient?.turnOffPush()
    }
    
    /**
     * 回传当前的所有可用注册推送结果
     *
     * @return  json 数组格式
     */
    val registerTokenJson: String
        get() {
            val array = JsonArray()
            // The long-link entry carries only its channel, e.g. {"channel":99}, without a token.
            longPushClient?.let {
                val jsonObject = JsonObject()
                jsonObject.addProperty("channel", it.getType().value)
                array.add(jsonObject)
            }
            // The third-party entry is added only for a non-empty token, which goes into its own
            // JSON object stored as a string, e.g. channel 6 with channelRegisterJson
            // {"token":"abc"}.
            if (currentThirdPartPushClient != null && !TextUtils.isEmpty(currentThirdPartPushClient?.getTokenSync())) {
                val tokenJson = JsonObject()
                tokenJson.addProperty("token", currentThirdPartPushClient?.getTokenSync())
                
                val jsonObject = JsonObject()
                jsonObject.addProperty("channel", currentThirdPartPushClient?.getType()?.value)
                jsonObject.addProperty("channelRegisterJson", tokenJson.toString())
                array.add(jsonObject)
            }
            LogHelper.i(TAG, "getRegisterTokenJson : $array")
            return array.toString()
        }
    
    /**
     * 从通知中点击启动
     */
    fun parseIntentFromClick(intent: Intent): PushReceiverInfo? {
        return currentThirdPartPushClient?.parseIntentFromClick(intent)
    }
    
    fun getTokenSync(): String {
        // Returns an empty string when there is no third-party client or its token is null.
        return currentThirdPartPushClient?.getTokenSync() ?: ""
    }
    
    fun getTokenAsync(callback: (String) -> Unit) {
        if (currentThirdPartPushClient == null) {
            callback("")
        }
        // Failures arrive as an empty string, so callers cannot tell a failed fetch from a missing
        // client.
        currentThirdPartPushClient?.getTokenAsync({ callback?.invoke(it) }, { callback?.invoke("") })
    }
    
    /**
     * 获取可用推送列表，用来进行后台注册
     *
     * @return 目前有华为、FCM、长连接
     */
    fun getRegisterPushType(): List<PushType> {
        val result = ArrayList<PushType>()
        // The third-party type comes first, then LongLink, e.g. [Fcm, LongLink]; an empty list
        // means neither client exists.
        currentThirdPartPushClient?.getType()?.let { result.add(it) }
        longPushClient?.getType()?.let { result.add(it) }
        return result
    }
    
    /**
     * 第三方推送类型，华为/FCM
     *
     * @return null - 还未初始化，不可用。否则为第三方推送
     */
    fun getThirdPartPushType(): PushType? {
        // Null until dispatch has chosen a supported third-party client.
        return currentThirdPartPushClient?.getType()
    }
}
