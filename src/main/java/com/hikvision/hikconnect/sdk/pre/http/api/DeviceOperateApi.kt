/*
 * Declares Retrofit endpoints for device operations: adding a device in v2 and v3 forms,
 * whitelisting, deleting and searching devices, changing encryption, transferring a device to
 * another account and setting hiddns domains. Several methods take a featureCode header, while the
 * add calls come in overloads that take a caller-supplied header map instead.
 */
package com.hikvision.hikconnect.sdk.pre.http.api

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.device.operate.SearchDeviceResp
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.DeviceTransableResp
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.DeviceTransferResp
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface DeviceOperateApi {
    /**
     * add device
     */
    @POST("v3/userdevices/v2/devices")
    fun addDevice(@Query("deviceSerial") deviceSerial:String,
                  @Query("validateCode") validateCode:String)
            :HCCall<BaseRespV3>
    /**
     * Same POST as the two-argument addDevice, plus each entry of headers added as a request
     * header.
     */
    @POST("v3/userdevices/v2/devices")
    fun addDevice(@Query("deviceSerial") deviceSerial:String,
                  @Query("validateCode") validateCode:String,
                  @HeaderMap headers:MutableMap<String,String>)
            :HCCall<BaseRespV3>

    /**
     * add device v3
     */
    @POST("v3/userdevices/v3/devices")
    fun addDeviceV3(@Query("deviceSerial") deviceSerial:String,
                  @Query("validateCode") validateCode:String)
            :HCCall<BaseRespV3>

    /**
     * v3 counterpart of the header-map overload above; only the path version differs.
     */
    @POST("v3/userdevices/v3/devices")
    fun addDeviceV3(@Query("deviceSerial") deviceSerial:String,
                  @Query("validateCode") validateCode:String,
                  @HeaderMap headers:MutableMap<String,String>)
            :HCCall<BaseRespV3>
    /**
     * add device to white list
     */
    @POST("v3/userdevices/v2/devices/whitelist")
    fun addWhiteList(
            @Query("deviceSerial") deviceSerial: String,
            @Header("featureCode") featureCode: String
    ): HCCall<BaseRespV3>

    /**
     * delete device
     */
    @DELETE("v3/userdevices/v2/devices")
    fun deleteDevice(@Query("deviceSerial") deviceSerial:String,
                     @Header("featureCode") featureCode:String)
            :HCCall<BaseRespV3>


    /**
     * search devices
     */
    @GET("v3/userdevices/v2/devices")
    fun searchDeviceInfo(
        @Query("deviceSerial") deviceSerial: String,
        @Header("featureCode") featureCode: String
    ): HCCall<SearchDeviceResp>
    /**
     * search devices v3
     */
    @GET("v3/userdevices/v3/devices")
    fun searchDeviceInfoV3(
            @Query("deviceSerial") deviceSerial: String,
            @Header("featureCode") featureCode: String
    ): HCCall<SearchDeviceResp>

    /**
     * isEncrypt is an Int flag and the validate code is sent as a query parameter, so it appears
     * in the request URL.
     */
    @PUT("/v3/devices/encryptedInfo/risk")
    fun updateDeviceEncryptV3(
        @Query("deviceSerial") deviceSerial: String,
        @Query("isEncrypt") isEncrypt: Int,
        @Query("validateCode") validateCode: String
    ): HCCall<BaseRespV3>

    /**
     * The serial is substituted into the path and URL-encoded by Retrofit; account and the
     * transShare flag travel as query parameters.
     */
    @PUT("/v3/userdevices/v1/{deviceSerial}/trans")
    fun transferDevice(
        @Path("deviceSerial") deviceSerial: String,
        @Query("validateCode") validateCode: String,
        @Query("account") account: String,
        @Query("transShare") transShare: Boolean
    ): HCCall<DeviceTransferResp>

    /**
     * checkShare defaults to true, so Kotlin callers that omit it send checkShare=true; this
     * queries the same path as transferDevice with GET instead of PUT.
     */
    @GET("/v3/userdevices/v1/{deviceSerial}/trans")
    fun checkTransferable(
        @Path("deviceSerial") deviceSerial: String,
        @Query("account") account: String,
        @Query("checkShare") checkShare: Boolean = true
    ): HCCall<DeviceTransableResp>

    /**
     * Form fields are sent with PUT here; the shared-device variant takes only the domain, while
     * setDeviceHiddns also sends the mapping mode and both ports.
     */
    @FormUrlEncoded
    @PUT("/v3/share/device/hiddns")
    fun setShareDeviceHiddns(@Field("deviceSerial") deviceSerial: String,
                             @Field("deviceDomain") deviceDomain: String
    ): HCCall<BaseRespV3>

    @FormUrlEncoded
    @PUT("/v3/userdevices/v1/hiddns")
    fun setDeviceHiddns(@Field("deviceSerial") deviceSerial: String,
                        @Field("deviceDomain") deviceDomain: String,
                        @Field("upnpMappingMode") upnpMappingMode: Int,
                        @Field("cmdPort") cmdPort: Int,
                        @Field("httpPort") httpPort: Int
    ): HCCall<BaseRespV3>
}
