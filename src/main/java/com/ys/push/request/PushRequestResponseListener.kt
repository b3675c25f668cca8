/*
 * Receives the register and unregister results that PushRequestManager forwards for the current
 * push client.
 */
package com.ys.push.request

/**
 * 监听接口监听并输出
 */
interface PushRequestResponseListener {

    fun registerSuccess(clientType: String)

    fun registerFail(clientType: String)

    fun unregisterSuccess(clientType: String)

    fun unregisterFail(clientType: String)
}
