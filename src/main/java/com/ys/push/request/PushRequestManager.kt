/*
 * Coordinates push registration and unregistration across the push clients supplied by
 * PushClientManager, and persists the last requested action in SharedPreferences. register records
 * the request and then does one of three things: it waits for client dispatch, registers the
 * current client directly, or first unregisters previously used clients. In the last case the
 * current client is registered from the unregister callbacks once it is the only entry left in
 * pushClientMap. Register and unregister results reach PushRequestResponseListener only when they
 * concern the current client's key. A single instance is created lazily and starts client dispatch
 * as soon as it is constructed.
 */
package com.ys.push.request

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import com.ys.push.YSPush
import com.ys.push.client.BasePushClient
import com.ys.push.client.PushClientManager
import com.ys.push.client.PushClientStateListener
import com.ys.push.client.PushDispatchClientStateListener
import com.ys.push.common.LogHelper
import com.ys.push.common.PushOptions

/**
 * 推送注册/注销请求管理
 */
class PushRequestManager : PushClientStateListener, PushDispatchClientStateListener {

    /**
     * Passed to every client register and unregister call; it stays null unless set.
     */
    var pushOptions: PushOptions? = null
    private val pushClientManager: PushClientManager = PushClientManager.instance
    val context: Context
    private val mSharePreferences: SharedPreferences

    /**
     * Last dispatch phase reported, one of the dispatch constants; it is -1 before any report.
     */
    private var dispatchClientState = -1

    /**
     * In-memory copy only; getRequestState reads the persisted value instead.
     */
    private var requestState = INIT_STATE

    private val requestStateListenerList = ArrayList<PushRequestResponseListener>()

    // 记录 已打开的推动
    private val pushClientMap = HashMap<String, BasePushClient>()

    init {
        // YSPush.application must be set before the first instance is created, otherwise the !!
        // throws.
        context = YSPush.application!!.applicationContext
        mSharePreferences = context.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE)
        // The listener is set before dispatch starts, so dispatch callbacks can reach this
        // manager.
        pushClientManager.pushClientStateListener = this
        pushClientManager.startDispatchPushClient(context)
    }

    fun getRequestState(): Int {
        // The value is persisted, so a register request made before a process restart is still
        // seen by dispatchClientSuccess. Returns INIT_STATE when nothing is stored.
        return mSharePreferences.getInt(REQUEST_STATE_KEY, INIT_STATE)
    }

    fun setRequestState(state: Int) {
        val editor = mSharePreferences.edit()
        editor.putInt(REQUEST_STATE_KEY, state)
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so
        // getRequestState sees the new value immediately.
        editor.apply()
        requestState = state
    }

    @Synchronized
    fun register() {
        // Stored before the null check so that a later dispatchClientSuccess retries this
        // register.
        setRequestState(REGISTER_STATE)
        val currentPushClient = pushClientManager.currentPushClient
        if (currentPushClient == null) {
            LogHelper.d("pushManager register requestState " + getRequestState() + " currentClientManager is null")
            pushClientManager.startDispatchPushClient(context)
            return
        }

        LogHelper.d("pushManager register requestState " + getRequestState() + " currentClientManager : " + pushClientManager.currentPushClient)

        currentPushClient.pushClientStateListener = this
        // A client with an existing key replaces its old entry, so registering the same client
        // again keeps the size at 1 and registers directly.
        pushClientMap[currentPushClient.key] = currentPushClient
        // For example, map {A} with current client B becomes {A, B}. A is unregistered, and its
        // callback removes it and then registers B.
        if (pushClientMap.size > 1) {
            closeOtherClient()
        } else {
            currentPushClient.register(pushOptions, context)
        }
    }

    @Synchronized
    fun unRegister() {
        setRequestState(UNREGISTER_STATE)
        LogHelper.d("pushManager unregisterRequest requestState " + getRequestState() + " currentClientManager : " + pushClientManager.currentPushClient)
        // Entries are not removed here; non-current clients leave the map in the unregister
        // callbacks.
        for ((_, value) in pushClientMap) {
            value.unRegister(pushOptions, context)
        }
    }

    override fun startDispatchClient() {
        dispatchClientState = START_DISPATCH_CLIENT
    }

    override fun dispatchClientFail() {
        LogHelper.d("pushManager dispatchClientFail")
        dispatchClientState = DISPATCH_CLIENT_FAIL
    }

    override fun dispatchClientSuccess(pushClient: BasePushClient) {
        LogHelper.d("pushManager dispatchClientSuccess client : " + pushClientManager.currentPushClient)
        dispatchClientState = DISPATCH_CLIENT_SUCCESS
        // Only a pending register is resumed; after an unregister request or with INIT_STATE the
        // new client stays idle.
        if (getRequestState() == REGISTER_STATE) {
            register()
        }

    }

    fun registerResponseListener(pushRequestResponseListener: PushRequestResponseListener) {
        requestStateListenerList.add(pushRequestResponseListener)
    }

    fun removeResponseListener(pushRequestResponseListener: PushRequestResponseListener) {
        requestStateListenerList.remove(pushRequestResponseListener)
    }

    override fun clientChange(pushClient: BasePushClient) {

    }

    override fun registerSuccess(clientType: String) {
        // Results from any client other than the current one, such as a client being closed, are
        // not forwarded.
        if (PushClientManager.instance.currentPushClient != null && clientType == PushClientManager.instance.currentPushClient!!.key) {
            for (pushRequestResponseListener in requestStateListenerList) {
                pushRequestResponseListener.registerSuccess(clientType)
            }
        }
    }

    override fun registerFail(clientType: String) {
        if (PushClientManager.instance.currentPushClient != null && clientType == PushClientManager.instance.currentPushClient!!.key) {
            for (pushRequestResponseListener in requestStateListenerList) {
                pushRequestResponseListener.registerFail(clientType)
            }
        }
    }

    override fun unregisterSuccess(clientType: String) {
        LogHelper.d("pushManager unregisterSuccess : $clientType pushClientMap Size ${pushClientMap.size}")
        val currentPushClient = PushClientManager.instance.currentPushClient
        if (currentPushClient != null) {
            // The current client's entry is kept, so a later register with the same client goes
            // straight to register.
            if (clientType != currentPushClient.key) {
                pushClientMap.remove(clientType)
            }

            // Fires once the last stale client is gone while a register is still requested, which
            // finishes what closeOtherClient began.
            if (pushClientMap[currentPushClient.key] != null && pushClientMap.size == 1 && getRequestState() == REGISTER_STATE) {
                // 当前可执行，存在单个目标可执行
                currentPushClient.register(pushOptions, context)
            }

            if (clientType == currentPushClient.key) {
                for (pushRequestResponseListener in requestStateListenerList) {
                    pushRequestResponseListener.unregisterSuccess(clientType)
                }
            }

        } else {
            // With no current client, whichever client reports is dropped from the map.
            pushClientMap.remove(clientType)
        }

    }

    override fun unregisterFail(clientType: String) {
        LogHelper.d("pushManager unregisterFail : $clientType pushClientMap Size ${pushClientMap.size}}")

        val currentPushClient = PushClientManager.instance.currentPushClient
        if (currentPushClient != null) {
            if (clientType != currentPushClient.key) {
                // A failed unregister still drops the stale client, so registration of the current
                // client is not blocked.
                pushClientMap.remove(clientType)
            }

            if (pushClientMap[currentPushClient.key] != null && pushClientMap.size == 1 && getRequestState() == REGISTER_STATE) {
                // 当前可执行，存在单个目标可执行
                currentPushClient.register(pushOptions, context)
            }

            // Only the current client's unregister result reaches the response listeners.
            if (clientType == currentPushClient.key) {
                for (pushRequestResponseListener in requestStateListenerList) {
                    pushRequestResponseListener.unregisterFail(clientType)
                }
            }
        } else {
            pushClientMap.remove(clientType)
        }
    }

    private fun closeOtherClient() {
        val current = pushClientManager.currentPushClient
        LogHelper.d("pushManager closeOtherClient current ${pushClientManager.currentPushClient}")
        if (current != null) {
            for ((key, value) in pushClientMap) {
                // The current client is skipped here; it is registered later from the unregister
                // callbacks.
                if (key != current.key) {
                    value.unRegister(pushOptions, context)
                }
            }
        }
    }

    companion object {

        /**
         * REGISTER_STATE and UNREGISTER_STATE are the values stored under REQUEST_STATE_KEY;
         * INIT_STATE is returned when none is stored.
         */
        const val REGISTER_STATE = 0
        const val UNREGISTER_STATE = 3
        const val REQUEST_STATE_KEY = "requestStateKey"

        const val INIT_STATE = -1

        const val START_DISPATCH_CLIENT = 0
        const val DISPATCH_CLIENT_SUCCESS = 1
        const val DISPATCH_CLIENT_FAIL = 2

        // not start
        const val INIT_DISPATCH_CLIENT = -1

        /**
         * Preferences file that holds the persisted request state.
         */
        private const val SHARE_PREFERENCES_NAME = "ezvizPush"


        @SuppressLint("StaticFieldLeak")
        var pushRequestManager: PushRequestManager? = null

        /**
         * Created on first access; construction needs YSPush.application and starts client
         * dispatch.
         */
        val instance: PushRequestManager
            get() {
                if (pushRequestManager == null) {
                    pushRequestManager = PushRequestManager()
                }
                return pushRequestManager!!
            }
    }
}
