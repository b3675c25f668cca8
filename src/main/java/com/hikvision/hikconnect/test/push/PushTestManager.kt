/*
 * Holds the push test address both in memory and in the persisted CommonVariables.pushEnv, and
 * exposes read-only views of the push client's state for the test screen. The init block restores
 * host and port from pushEnv when that value parses as host:port, so an address saved before a
 * restart is seen on the next launch. setTestPushAddress and resetTestPush change memory and
 * pushEnv together. The other getters map missing values to "" or 0.
 */
package com.hikvision.hikconnect.test.push

import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.main.AppManager
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.push.YSPush
import com.ys.push.client.fcm.FcmPushClient

object PushTestManager {

    private var testPushUrlKey = "KEY_TEST_PUSH_URL"

    private var testPushHost: String? = null

    /**
     * Zero while no test address is set; resetTestPush returns it to zero.
     */
    private var testPushPort = 0

    init {
        // An unparsable value leaves the host null and the port 0, the same as no value.
        val pushEnv = CommonVariables.pushEnv.get()
        if (!pushEnv.isNullOrEmpty()) {
            val addressList: List<String> = pushEnv.split(":")
            if (addressList.size == 2 && Utils.isDigitsOnly(addressList[1])) {
                testPushHost = addressList[0]
                testPushPort = addressList[1].toInt()
            }
        }
    }

    @JvmStatic
    fun setTestPushAddress(host: String, port: Int): Boolean {
        testPushHost = host
        testPushPort = port
        CommonVariables.pushEnv.set("${testPushHost}:${testPushPort}")
        // Always returns true.
        return true
    }

    @JvmStatic
    fun getTestPushHost(): String {
        return testPushHost ?: ""
    }

    @JvmStatic
    fun getTestPushPort(): Int {
        return testPushPort
    }

    // 当前地址
    @JvmStatic
    fun getCurrentRegisterUrl(): String? {
        return FcmPushClient.currentRegisterUrl
    }

    @JvmStatic
    fun getServerPushAddress(): String {
        AppManager.getInstance().serverInfo?.let {
            val serverPushAddress: String? = it.rawPushAddr
            if (!serverPushAddress.isNullOrEmpty()) {
                return serverPushAddress
            }
        }
        // Empty both when there is no server info and when its push address is null or empty.
        return ""
    }

    @JvmStatic
    fun getServerPushHttpsPort(): Int {
         return AppManager.getInstance().serverInfo?.pushHttpsPort ?: 0
    }

    @JvmStatic
    fun isRegistered(): Boolean {
        return YSPush.isRegister()

    }

    @JvmStatic
    fun getRegisterType(): String {
        return YSPush.registerType() ?: ""

    }

    @JvmStatic
    fun getToken(): String {
        return YSPush.getToken() ?: ""

    }

    @JvmStatic
    fun resetTestPush() {
        testPushHost = null
        testPushPort = 0
        CommonVariables.pushEnv.set("")
    }
}
