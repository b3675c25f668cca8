/*
 * Chooses one push client by trying the clients in list order, FCM first and then XMPP. Each
 * client is asked whether it can run on this device; a usable client that already has a token, or
 * that gets one asynchronously, becomes currentPushClient, and otherwise the next client is tried.
 * dispatchClientState and pushClientStateListener report progress: startDispatchClient when a walk
 * begins, then dispatchClientSuccess, or dispatchClientFail once every client has been passed
 * over. The listener must be set before dispatch starts to receive these events.
 */
package com.ys.push.client

import android.content.Context
import com.hikvision.hikconnect.config.Platform
import com.ys.push.client.fcm.FcmPushClient
import com.ys.push.client.xmpp.XmppPushClient
import com.ys.push.common.LogHelper

enum class PushClientManager {
    /**
     * A single enum constant makes this one process-wide instance, so its list, state and current
     * client are shared by all callers.
     */
    instance;

    /**
     * Null until a dispatch succeeds; a later failed dispatch does not clear it.
     */
    var currentPushClient: BasePushClient? = null
    var pushClientStateListener: PushDispatchClientStateListener? = null

    /**
     * 已初始化的推送客户端集合
     */
    val pushClientList = ArrayList<BasePushClient>()

    /**
     * 客户端调度完成状态
     */
    private var dispatchClientState: Int = -1

    companion object {
        //正在调度客户端
        const val DISPATCHING_CLIENT = 0

        //完成调度客户端
        const val DISPATCH_CLIENT_FINISH = 1

        /**
         * Keys compared against client.key by getClientByKey and removeClient.
         */
        const val FCM = "fcm"
        const val XMPP = "xmpp"
    }

    init {
        Platform.isDebugBuild()
        // Insertion order is trial order, so FCM is always tried before XMPP.
        pushClientList.add(FcmPushClient())
        pushClientList.add(XmppPushClient())
    }

    /**
     * 开始调度推送客户端
     */
    fun startDispatchPushClient(context: Context) {
        LogHelper.d("PushClientManager startDispatchPushClient dispatchClientState : $dispatchClientState")
        // The state starts at -1, so the first call runs. While a walk is in progress (0), later
        // calls are ignored. Once it finishes (1), a new walk may start.
        if (dispatchClientState != DISPATCHING_CLIENT && pushClientList.isNotEmpty()) {
            //开始调度客户端
            dispatchClientState = DISPATCHING_CLIENT
            pushClientStateListener?.startDispatchClient()
            var firstPushClient = pushClientList[0]
            //调度第一个
            dispatchPushClient(firstPushClient, context)
        }
    }

    /**
     * 重新开始调度推送客户端
     */
    fun restartDispatchPushClient(context: Context) {
        LogHelper.d("PushClientManager restartDispatchPushClient dispatchClientState : $dispatchClientState")
        if (pushClientList.isNotEmpty()) {
            // Unlike startDispatchPushClient, there is no in-progress check, so this can begin a
            // second walk while one is still running.
            dispatchClientState = DISPATCHING_CLIENT
            pushClientStateListener?.startDispatchClient()
            var firstPushClient = pushClientList[0]
            //调度第一个
            dispatchPushClient(firstPushClient, context)
        }
    }

    /**
     * 调度推送客户端
     */
    private fun dispatchPushClient(pushClient: BasePushClient, context: Context) {
        // False means the client cannot run here, and it is skipped without asking for a token.
        var intercept = pushClient.intercept(context)
        LogHelper.d("PushClientManager dispatchPushClient clientName ${pushClient.javaClass.simpleName} intercept $intercept")
        if (intercept) {
            if (pushClient.readyToken()) {
                //准备就绪
                dispatchClientSuccess(pushClient)
            } else {
                //未能获取token，获取token
                LogHelper.d("PushClientManager startGetToken clientName ${pushClient.javaClass.simpleName}")
                // The outcome comes back later through this callback. Until then the state stays
                // DISPATCHING_CLIENT, so startDispatchPushClient calls are ignored.
                pushClient.getTokenAsync(object : PushGetTokenCallback {
                    override fun getTokenSuccess() {
                        dispatchClientSuccess(pushClient)
                        LogHelper.d("PushClientManager startGetTokenSuccess clientName ${pushClient.javaClass.simpleName}")
                    }

                    override fun getTokenFail() {
                        LogHelper.d("PushClientManager startGetTokenFail clientName ${pushClient.javaClass.simpleName}")
                        nextDispatchPushClient(pushClient, context)
                    }
                })

            }
        } else {
            nextDispatchPushClient(pushClient, context)
        }
    }

    /**
     * 调用下一个推送客户端
     */
    private fun nextDispatchPushClient(pushClient: BasePushClient, context: Context) {
        LogHelper.d("PushClientManager nextDispatchPushClient clientName ${pushClient.javaClass.simpleName}")
        // Example: FCM at 0 fails, so position 1 (XMPP) is tried; XMPP at 1 fails, so position 2
        // equals the size and the walk ends. A client already removed gives indexOf -1, which
        // restarts at index 0.
        var nextPushClientPosition = pushClientList.indexOf(pushClient) + 1
        if (nextPushClientPosition < pushClientList.size) {
            var pushClient = pushClientList[nextPushClientPosition]
            dispatchPushClient(pushClient, context)
        } else {
            dispatchClientState = DISPATCH_CLIENT_FINISH
            pushClientStateListener?.dispatchClientFail()
        }
    }


    /**
     * 调度客户端成功
     */
    private fun dispatchClientSuccess(pushClient: BasePushClient) {
        currentPushClient = pushClient
        dispatchClientState = DISPATCH_CLIENT_FINISH
        pushClientStateListener?.dispatchClientSuccess(pushClient)
    }


    /**
     * 通过客户端key，获取客户端实例
     */
    fun getClientByKey(key: String) :BasePushClient?{
        // The first client with a matching key wins; null if none matches.
        for (client in pushClientList) {
            if (key == client.key) {
                return client
            }
        }
        return null
    }

    /**
     * 移除客户端
     */
    fun removeClient(key: String){
        for (client in pushClientList) {
            if (client.key == key) {
                pushClientList.remove(client)
                // Stopping right after the removal keeps the loop from iterating the modified
                // list; only the first match is removed.
                break
            }
        }
    }


}
