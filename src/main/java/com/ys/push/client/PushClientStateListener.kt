package com.ys.push.client

/**
 * PushClientStateListener 推送客户端注册状态监听
 *
 */
interface PushClientStateListener {

    /**
     * 客户端注册成功
     */
    fun registerSuccess(clientType: String)

    /**
     * 客户端注册失败
     */
    fun registerFail(clientType: String)

    /**
     * 客户端反注册成功
     */
    fun unregisterSuccess(clientType: String)

    /**
     * 客户端反注册失败
     */
    fun unregisterFail(clientType: String)

}
