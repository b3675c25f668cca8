/*
 * Supplies the hybrid SDK's PubParamsInterface with request parameters. Each getter reads the
 * current value at call time from shared singletons (RestfulBaseInfo, LocalInfo, AccountManager)
 * or returns a fixed string, so repeated calls reflect whatever login or session state those
 * singletons hold at that moment.
 */
package com.hikvision.hikconnect.reactnative

import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.restful.RestfulBaseInfo
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.PubParamsInterface

class PubParamsImpl : PubParamsInterface {
    /**
     * Both instances are fetched once at construction and reused by every getter.
     */
    private val baseInfo = RestfulBaseInfo.getInstance()
    private val localInfo = LocalInfo.getInstance()

    override
    fun getNetType(): String? {
        return baseInfo.userAccount
    }

    override
    fun getHost(): String? {
        return LocalInfo.getApiServerAddress()
    }

    override
    fun getHardCode(): String? {
        return localInfo.hardwareCode
    }

    override
    fun getSessionId(): String? {
        return AccountManager.getCachedSessionId()
    }

    override
    fun getClientVersion(): String? {
        return baseInfo.deviceId
    }

    override
    fun getUserPhone(): String? {
        val phone: String? = AccountManager.getOrCreateUserInfo().phone
        // A null or blank phone, such as "  ", is turned into an empty string, so this getter
        // never hands back null.
        return if (phone.isNullOrBlank()) {
            ""
        } else {
            phone
        }
    }

    override
    fun getClientType(): String? {
        return "340"
    }

}
