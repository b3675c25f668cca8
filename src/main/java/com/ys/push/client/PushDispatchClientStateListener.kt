package com.ys.push.client

/**
 * PushDispatchClientStateListener  推送调度客户端状态回调
 *
 */
interface PushDispatchClientStateListener {

    /**
     * 开始调度客户端
     */
    fun startDispatchClient()

    /**
     * 调度客户端成功
     */
    fun dispatchClientSuccess(pushClient: BasePushClient)

    /**
     * 调度客户端失败
     */
    fun dispatchClientFail()

    /**
     * 客户端发生变更
     */
    fun clientChange(pushClient: BasePushClient)
}
