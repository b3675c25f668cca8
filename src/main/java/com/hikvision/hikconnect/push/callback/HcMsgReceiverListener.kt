package com.hikvision.hikconnect.push.callback

import com.hikvision.hikconnect.push.bean.PushReceiverInfo

/**
 * Callbacks that push clients forward to the app; the manager passes the same listener to every
 * client it initializes.
 */
interface HcMsgReceiverListener {
    /**
     * 推送注册 Token，可用于后台注册
     */
    fun onNewTokenReceiver(token: String)
    
    /**
     * 推送消息回调，APP 可实现该方法进行业务逻辑处理
     *
     * @param receiverInfo  推送数据
     */
    fun onEzPushReceiver(receiverInfo: PushReceiverInfo)
    
    /**
     * 日志回调
     *
     * @param log 日志信息
     */
    fun onLogReceiver(log: String)
    
    /**
     * 推送事件回调
     *
     * @param event 事件值
     */
    fun onEventReceiver(event: Int)
}
