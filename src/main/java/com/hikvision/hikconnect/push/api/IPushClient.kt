package com.hikvision.hikconnect.push.api

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.push.bean.PushReceiverInfo
import com.hikvision.hikconnect.push.bean.PushType
import com.hikvision.hikconnect.push.callback.HcMsgReceiverListener
import com.hikvision.hikconnect.push.callback.IPushOptions

/**
 * 推送 Client，有华为/FCM/长连接等形式
 */
interface IPushClient : IProvider {
    /**
     * 当前推送客户端类型
     */
    fun getType(): PushType
    
    /**
     * 初始化方法
     */
    fun initialize(context: Context, options: IPushOptions, listener: HcMsgReceiverListener?)
    
    /**
     * 是否支持该推送
     */
    fun isSupport(context: Context): Boolean
    
    /**
     * 从通知中点击启动
     */
    fun parseIntentFromClick(intent: Intent): PushReceiverInfo?
    
    /**
     * open push
     */
    fun turnOnPush()
    
    /**
     * close push
     */
    fun turnOffPush()
    
    /**
     * 推送 Token，未获取成功时为 null
     */
    fun getTokenSync(): String?
    
    /**
     * 推送 Token，异步方法
     */
    fun getTokenAsync(successCallback: ((String) -> Unit)? = null, failedCallback: ((e: Exception) -> Unit)? = null)
}
