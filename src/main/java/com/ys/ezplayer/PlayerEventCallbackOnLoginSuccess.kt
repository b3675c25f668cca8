/*
 * Defines three login tasks as stateless singletons that can each be run on its own. The first two
 * catch and log any exception so it does not escape the runnable; the third lets exceptions
 * propagate. In the second task, the stream client is told of the change only after the remote
 * fetch returns without throwing.
 */
package com.ys.ezplayer

import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.common.StreamClientManager
import com.ys.ezplayer.data.datasource.GlobalRepository
import com.ys.ezplayer.utils.LogHelper

/**
 * 登录成功后的预处理一：获取系统配置(STUN服务器)，首次获取时刷新NAT信息
 */
internal object PlayerEventCallbackOnLoginSuccess1 : Runnable {
    override fun run() {
        try {
            GlobalHolder.remoteParam.getSystemConfig()
        } catch (e: Exception) {
            LogHelper.w("PlayerComponent", e)
        }
    }
}

/**
 * 登录成功后的预处理二：从服务器获取P2P配置信息并交给取流SDK
 */
internal object PlayerEventCallbackOnLoginSuccess2 : Runnable {
    override fun run() {
        try {
            GlobalRepository.getP2pConfigInfo().remote()
            StreamClientManager.instance.onP2PConfigInfoChanged()
        } catch (e: Exception) {
            LogHelper.w("PlayerComponent", e)
        }
    }
}

/**
 * 登录成功后的预处理三：获取云播令牌
 */
internal object PlayerEventCallbackOnLoginSuccess3 : Runnable {
    override fun run() {
        StreamClientManager.instance.fetchTokens()
    }
}
