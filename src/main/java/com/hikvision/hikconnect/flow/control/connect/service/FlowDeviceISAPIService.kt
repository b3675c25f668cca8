/*
 * Queries a device's network and access settings by sending raw ISAPI request lines through one
 * shared UserDeviceApi, keyed by device serial and apiKey. Each method sends a single request,
 * waits on execute(), parses the XML body into a bean with XmlUtils and picks one value out of it.
 * Failures are logged instead of thrown, and each method has its own fallback: an empty string, -1
 * or null.
 */
package com.hikvision.hikconnect.flow.control.connect.service

import android.util.Log
import com.hikvision.hikconnect.flow.control.bean.AdminAccessProtocolList
import com.hikvision.hikconnect.flow.control.bean.BondList
import com.hikvision.hikconnect.flow.control.bean.NetworkCap
import com.hikvision.hikconnect.flow.control.bean.NetworkInterfaceList
import com.hikvision.hikconnect.flow.control.error.FlowApiException
import com.hikvision.hikconnect.sdk.pre.http.api.UserDeviceApi
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.XmlUtils

internal class FlowDeviceISAPIService {

    companion object {
        /**
         * Sent with every request; one value is shared by all callers because it lives in the
         * companion.
         */
        private var apiKey = "API_KEY_PLACEHOLDER"
        /**
         * Created once, when the companion is first used, and reused by every method and instance.
         */
        private val deviceAPI: UserDeviceApi = RetrofitFactory.getDomainRetrofitAlt().create(UserDeviceApi::class.java)
        /**
         * The synchronized lazy builds the instance once even if several threads ask for it at the
         * same time.
         */
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FlowDeviceISAPIService() }
    }

    fun getNetworkIpAddress(deviceSerial: String): String? {
        try{
            val api = "GET /ISAPI/System/Network/interfaces\r\n"
            // execute() blocks the calling thread until the device answers.
            val resp = deviceAPI.isapi(deviceSerial, apiKey, api).execute()
            val networkInterfaceList = XmlUtils.fromXml(resp.data, NetworkInterfaceList::class.java)
            // Only the first interface's address is returned. An empty list makes first() throw,
            // so the catch runs and the result is an empty string rather than null.
            return networkInterfaceList.networkInterface.first().ipAddress.ipAddress
        }catch (throwable : Throwable){
            val flowApiException = FlowApiException.processThrowable(throwable)
            Log.e("FlowDeviceISAPIService", JsonUtils.toJson3(flowApiException))
        }
        return ""
    }

    fun getDevManagePort(deviceSerial: String): Int? {
        try{
            val api = "GET /ISAPI/Security/adminAccesses\r\n"
            val resp = deviceAPI.isapi(deviceSerial, apiKey, api).execute()
            val accessProtocolList = XmlUtils.fromXml(resp.data, AdminAccessProtocolList::class.java)
            // Returns the port of the first entry whose protocol is DEV_MANAGE. With no such entry
            // first throws, and the method returns -1.
            return accessProtocolList.adminAccessProtocol.first{"DEV_MANAGE" == it.protocol }.portNo
        }catch (throwable : Throwable){
            val flowApiException = FlowApiException.processThrowable(throwable)
            Log.e("FlowDeviceISAPIService", JsonUtils.toJson3(flowApiException))
        }
        return -1
    }

    fun isBondSupported(deviceSerial: String): Boolean? {
        return try {
            val api = "GET /ISAPI/System/Network/capabilities\r\n"
            val resp = deviceAPI.isapi(deviceSerial, apiKey, api).execute()
            val networkCap = XmlUtils.fromXml(resp.data, NetworkCap::class.java)
            networkCap.isSupportBond
        } catch (e: Exception) {
            Log.e("FlowDeviceISAPIService", JsonUtils.toJson3(e))
            null
        }
    }

    fun getBondIpAddress(deviceSerial: String): String? {
        try{
            val api = "GET /ISAPI/System/Network/Bond\r\n"
            val resp = deviceAPI.isapi(deviceSerial, apiKey, api).execute()
            val bondList = XmlUtils.fromXml(resp.data, BondList::class.java)
            // An empty bond list throws inside first(), and the method returns an empty string.
            return bondList.bondList.first().ipAddress.ipAddress
        }catch (e : Exception){
            Log.e("FlowDeviceISAPIService", JsonUtils.toJson3(e))
        }
        return ""
    }

}
