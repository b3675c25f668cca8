package com.hikvision.hikconnect.push.api

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.push.bean.PushReceiverInfo
import com.hikvision.hikconnect.push.bean.PushType
import com.hikvision.hikconnect.push.callback.HcMsgReceiverListener
import com.hikvision.hikconnect.push.callback.IPushOptions

/**
 * 推送 Client 中台，主要用来管理多种形式的推送 Client。
 *
 * 目前包含：
 * 1. 第三方推送，比如：华为推送/FCM推送
 * 2. 我们自己的推送，比如长连接
 *
 * 上下游连接方式：
 * 1. UI 层，所有的推送形式皆由 Manager 进行管理，并不能直接引用到推送 Client
 * 2. Manager 层，对外提供唯一推送解析后消息 onEventReceiver、onEzPushReceiver，所有的推送 Client 都应该把消息转发给 Manager 层进行消息转发
 * 3. 推送 Client 层，实现具体的推送，比如华为推送、FCM 推送、长连接推送
 */
interface IPushClientManager : IProvider {
    /**
     * 初始化方法
     *
     * @param context   上下文
     * @param iPushOptions   配置相关项
     * @param hcMsgReceiverListener  消息回调
     * @param targetPushType  目标推送类型，默认为 null，即根据优先级获取支持并可用的推送，否则只尝试指定推送，因此可能为空
     */
    fun initPush(context: Context, iPushOptions: IPushOptions, hcMsgReceiverListener: HcMsgReceiverListener?, targetPushType: PushType? = null)
    
    /**
     * 开启推送
     */
    fun turnOnPush()
    
    /**
     * 关闭推送
     */
    fun turnOffPush()
    
    /**
     * 回传当前的所有可用注册推送结果
     *
     * @return  json 数组格式
     */
    fun registerTokenJson(): String
    
    /**
     * 从通知中点击启动
     */
    fun parseIntentFromClick(intent: Intent): PushReceiverInfo?
    
    /**
     * 获取第三方 Token，如果没有则返回为空字符串
     */
    fun getTokenSync(): String
    
    /**
     * 获取第三方 Token
     */
    fun getTokenAsync(callback: (String) -> Unit)
    
    /**
     * 获取可用推送列表，用来进行后台注册
     *
     * @return 目前有华为、FCM、长连接
     */
    fun getRegisterPushType(): List<PushType>
    
    /**
     * 第三方推送类型，华为/FCM
     *
     * @return null - 还未初始化，不可用。否则为第三方推送
     */
    fun getThirdPartPushType(): PushType?
}
