/*
 * Settles React Native promises when panel-client messages arrive on the given looper. Calling
 * code stores a Promise in promiseContainer under one of the companion keys, and a later message
 * whose `what` code matches resolves or rejects it. The entry is then removed, so each stored
 * promise is settled at most once. panelId must be assigned before the first message is handled,
 * because handleMessage reads it on every message and an unassigned lateinit throws
 * UninitializedPropertyAccessException.
 */
package com.hikvision.hikconnect.reactnative

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.Promise
import com.hikvision.hikconnect.sdk.arouter.reactnative.EvbezaReactService
import com.hikvision.hikconnect.sdk.evbeza.PyroClientHelper
import com.hikvision.hikconnect.sdk.util.JsonUtils
import org.json.JSONArray
import org.json.JSONObject

class PyroRnHandler(looper: Looper?) : Handler(looper) {

    lateinit var panelId: String
    /**
     * Holds at most one pending promise per key, so storing a second promise under the same key
     * replaces the first, which is then never settled here.
     */
    var promiseContainer: HashMap<String, Promise> = HashMap()

    override fun handleMessage(msg: Message?) {
        // The `!!` throws NullPointerException if a null message is delivered.
        Log.i("PyroRnHandler", "msg.what=${msg!!.what}")
        val helper = PyroClientHelper.getInstance()
        // Panel info is looked up for every message, but only the connected case reads it, and
        // that case asserts it is non-null.
        val info = helper.getPanelInfo(panelId)
        super.handleMessage(msg)
        when (msg.what) {
            // connected
            0 -> {
                val promise = this.promiseContainer[CONNECT]
                if (promise != null) {
                    val result = JSONObject()
                    // Each list is serialised with JsonUtils.toJson3 and parsed back into a
                    // JSONArray, so it nests as structured JSON rather than as a quoted string;
                    // the finished object is then resolved as one string.
                    val area = JSONArray(JsonUtils.toJson3(info!!.pyroAreaBeanList))
                    result.put("areasInfo", area)
                    val output = JSONArray(JsonUtils.toJson3(info.pyroOutputInfos))
                    result.put("outputsInfo", output)
                    val inputsInfo = JSONArray(JsonUtils.toJson3(info.pyroInputBeans))
                    result.put("inputsInfo", inputsInfo)
                    val userInfo = JSONObject(JsonUtils.toJson3(info.evbezaUserInfo))
                    result.put("userInfo", userInfo)
                    promise.resolve(result.toString())
                    this.promiseContainer.remove(CONNECT)
                }
            }
            // connection failed
            1 -> {
                // A failure rejects a pending password request and a pending connect alike, both
                // with msg.obj as the message. msg.obj must be a String, or the cast throws
                // ClassCastException.
                var promise = this.promiseContainer[GET_PWD]
                if (promise != null) {
                    val param = msg.obj as String
                    promise.reject(Throwable(param))
                    this.promiseContainer.remove(GET_PWD)
                }
                promise = this.promiseContainer[CONNECT]
                if (promise != null) {
                    val param = msg.obj as String
                    promise.reject(Throwable(param))
                    this.promiseContainer.remove(CONNECT)
                }
            }
            // connection timed out
            18 -> {
                // A timeout only notifies the React Native side through the routed
                // EvbezaReactService and then disconnects the panel; no stored promise is settled
                // in this branch.
                ARouter.getInstance().navigation(EvbezaReactService::class.java)
                    .sendDisconnectedNotification("timeout")
                PyroClientHelper.getInstance().disconnect(panelId)
            }
            // password received
            10 -> {
                val pwd = msg.obj as String
                val promise = this.promiseContainer[GET_PWD]
                if (promise != null) {
                    promise.resolve(pwd)
                    this.promiseContainer.remove(GET_PWD)
                    // The disconnect runs only when a password promise was waiting, so a password
                    // that arrives with nothing pending leaves the connection open.
                    helper.disconnect(panelId)
                }
            }
            // input omitted
            6 -> {
                // msg.obj must be a Boolean here, and the same holds for the output-switch case;
                // the value is passed to JavaScript unchanged.
                val inputOmitSuccess = msg.obj as Boolean
                var promise = this.promiseContainer[OMIT_INPUT]
                if (promise != null) {
                    promise.resolve(inputOmitSuccess)
                    this.promiseContainer.remove(OMIT_INPUT)
                }
            }
            // output switched
            17 -> {
                val turnOutputSuccess = msg.obj as Boolean
                var promise = this.promiseContainer[TURN_OUTPUT]
                if (promise != null) {
                    promise.resolve(turnOutputSuccess)
                    this.promiseContainer.remove(TURN_OUTPUT)
                }
            }
        }
    }

    companion object {
        /**
         * These strings are the keys callers use when storing promises in promiseContainer.
         */
        const val CONNECT = "connect"
        const val GET_PWD = "get_pwd"
        const val OMIT_INPUT = "omitInput"
        const val TURN_OUTPUT = "turnOutput"
        const val ARM_AREA = "armArea"
        const val DISARM_AREA = "disarmArea"
    }
}
