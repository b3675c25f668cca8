package com.hikvision.hikconnect.sdk.data.constant

import android.text.TextUtils
import com.hikvision.hikconnect.sdk.main.AreaDomainManager
import com.hikvision.hikconnect.sdk.util.LocalInfo

/**
 * The cloud addresses the app talks to, all taken from the app's own settings: the custom server
 * address (LocalInfo.customServerUrl) when one is set, otherwise the default server; and, once the
 * account's area is known, that area's API and web domains.
 */
object ServerAddressManager {

    /**
     * The default server, used until an area domain is known and whenever none is.
     */
    private const val DEFAULT_SERVER_HOST = "api.camcloud.example"

    /**
     * The server cluster an API domain belongs to, told by the first label of its host (as in
     * "test1.camcloud.example"); any other host is the online cluster.
     */
    enum class ServerAreaEnum(val hostLabel: String) {
        TEST("test"),
        TEST1("test1"),
        TEST2("test2"),
        TEST3("test3"),
        TEST4("test4"),
        TEST5("test5"),
        TEST6("test6"),
        TESTFIX("testfix"),
        STEST2("stest2"),
        PBPORTAL("pbportal"),
        ONLINE("");
    }

    /**
     * @param useApi true for the default (global) server, false for the area's API domain (the
     * default server while no area domain is known)
     * @param useSSL the scheme put on an address stored without one: https, or http
     */
    @JvmStatic
    fun getServerAddress(useApi: Boolean, useSSL: Boolean): String {
        if (!TextUtils.isEmpty(LocalInfo.customServerUrl)) {
            return withScheme(LocalInfo.customServerUrl, useSSL)
        }
        if (!useApi) {
            val domain = LocalInfo.getInstance().domainAddress
            if (!TextUtils.isEmpty(domain) && domain != "null") {
                return withScheme(domain, useSSL)
            }
        }
        return withScheme(DEFAULT_SERVER_HOST, useSSL)
    }

    @JvmStatic
    fun getDefaultServerAddress(): String {
        return getServerAddress(true, true)
    }

    @JvmStatic
    fun getApiDomain(useApi: Boolean, useSSL: Boolean): String {
        return getServerAddress(useApi, useSSL)
    }

    /**
     * The web domain of the current area (LocalInfo.apiUrl), or the default server's.
     */
    @JvmStatic
    fun getWebDomain(): String {
        val webDomain = LocalInfo.getInstance().apiUrl
        return if (TextUtils.isEmpty(webDomain)) getDefaultServerAddress() else webDomain
    }

    /**
     * Whether the stored area domain is the one of this area and holds its API domain.
     */
    @JvmStatic
    fun hasAreaAddress(areaId: Int): Boolean {
        val areaDomain = AreaDomainManager.getAreaDomain()
        return areaDomain.areaId == areaId && !TextUtils.isEmpty(areaDomain.apiDomain)
    }

    @JvmStatic
    fun getDomainAddress(areaId: Int): String? {
        val areaDomain = AreaDomainManager.getAreaDomain()
        return if (areaDomain.areaId == areaId) areaDomain.apiDomain else null
    }

    @JvmStatic
    fun getApiUrl(areaId: Int): String? {
        val areaDomain = AreaDomainManager.getAreaDomain()
        return if (areaDomain.areaId == areaId) areaDomain.webDomain else null
    }

    @JvmStatic
    fun getServerArea(apiDomain: String?): ServerAreaEnum {
        val host = apiDomain?.substringAfter("://")?.substringBefore('/') ?: return ServerAreaEnum.ONLINE
        val label = host.substringBefore('.')
        return ServerAreaEnum.values().firstOrNull {
            it != ServerAreaEnum.ONLINE && it.hostLabel.equals(label, ignoreCase = true)
        } ?: ServerAreaEnum.ONLINE
    }

    /**
     * Whether the area's API domain is on one of the test clusters rather than the online one.
     */
    @JvmStatic
    fun isDevEnvironment(areaId: Int): Boolean {
        return getServerArea(getDomainAddress(areaId)) != ServerAreaEnum.ONLINE
    }

    /**
     * The base domain of an area: the host of its API domain without the cluster label.
     */
    object DomainEnum {
        @JvmStatic
        fun getDomain(areaId: Int, defaultDomain: String): String {
            val apiDomain = getDomainAddress(areaId)
            if (TextUtils.isEmpty(apiDomain)) {
                return defaultDomain
            }
            val host = apiDomain!!.substringAfter("://").substringBefore('/')
            return if (getServerArea(apiDomain) != ServerAreaEnum.ONLINE) host.substringAfter('.') else host
        }
    }

    private fun withScheme(address: String, useSSL: Boolean): String {
        if (address.startsWith("http://") || address.startsWith("https://")) {
            return address
        }
        return (if (useSSL) "https://" else "http://") + address
    }
}
