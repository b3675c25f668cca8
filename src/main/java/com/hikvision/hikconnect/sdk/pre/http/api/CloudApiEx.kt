/*
 * Declares the Retrofit endpoints for cloud storage: device and channel cloud state, enabling
 * cloud service, box channel lists, activity activation, and listing, labelling, filtering and
 * deleting cloud video. Each method returns an HCCall for the caller to run. Paths starting with a
 * slash resolve from the host root and drop any path on the base URL, while paths without one
 * resolve relative to it, so the two styles can reach different prefixes.
 */
package com.hikvision.hikconnect.sdk.pre.http.api

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.CloudBoxChannelReq
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.CloudBoxChannelResp
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.CloudDeviceListResp
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.DeleteCloudFileResp
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.HasVideoDaysResp
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall
import com.hikvision.hikconnect.sdk.pre.http.saas.SaaS
import com.hikvision.hikconnect.sdk.pre.model.cloud.CloudChannelInfo
import com.hikvision.hikconnect.sdk.restful.bean.req.CloudDetailBean
import com.hikvision.hikconnect.sdk.restful.bean.resp.CloudVideoUpdateDetailListResp
import com.hikvision.hikconnect.sdk.restful.model.cloudmgr.CloudActivateResp
import com.hikvision.hikconnect.sdk.restful.model.cloudmgr.CloudFilterRuleResp
import com.hikvision.hikconnect.sdk.restful.model.cloudmgr.CloudVideoActListResp
import com.hikvision.hikconnect.sdk.restful.model.cloudmgr.CloudVideoFaceResp
import com.hikvision.hikconnect.sdk.restful.model.cloudmgr.CloudVideoLabelResp
import com.hikvision.hikconnect.sdk.restful.model.cloudmgr.CloudVideoUpdateListResp

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface CloudApiEx {


    /**
     * enable travels as a string form field, not as an Int as in setDeviceCloudServerEnable.
     */
    @FormUrlEncoded
    @POST("/api/cloud/v2/cloudDevices/getAll")
    fun getAllCloudDeviceInfo(@Field("enable") enable : String)
            : HCCall<CloudDeviceListResp>

    /**
     * Both serial and channelNo are sent as query strings here, unlike the Int channel numbers
     * elsewhere.
     */
    @GET("/api/cloud/cloudDevice/get")
    fun getChannelCloudStateInfo(
        @Query("serial") serial: String,
        @Query("channelNo") channelNo: String
    ): HCCall<CloudChannelInfo>

    /**
     * Relative path, so it is appended to the base URL's path rather than the host root.
     */
    @FormUrlEncoded
    @POST("api/cloud/deviceInfo")
    fun getCloudDeviceInfo(
        @Field("deviceSerial") deviceSerial: String,
        @Field("channelNo") channelNo: Int,
        @Field("isRNVersion") isRNVersion: Boolean
    ): HCCall<CloudChannelInfo>

    @FormUrlEncoded
    @POST("/api/cloud/device/enable")
    fun setDeviceCloudServerEnable(
        @Field("deviceSerial") deviceSerial: String,
        @Field("channelNo") channelNo: Int,
        @Field("enable") enable: Int ): HCCall<BaseResp>

    /**
     * SaaS is a project annotation handled outside this interface; the static headers make this
     * call JSON in and out, and the request object is serialized as the body by the configured
     * converter.
     */
    @SaaS
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    @POST("/customer/proxy/dar/v1/box/channellist")
    fun getCloudBoxChannelInfo(
        @Body boxSerialList: CloudBoxChannelReq
    ): HCCall<CloudBoxChannelResp>


    /**
     * rnVersions is passed as a string form field alongside the device, channel and activity ids.
     */
    @FormUrlEncoded
    @POST("/v3/clouds/activity/activate")
    fun getCloudActivityActivate(
        @Field("deviceSerial") deviceSerial: String,
        @Field("channelNo") channelNo: Int,
        @Field("activityId") activityId: Int,
        @Field("rnVersions") rnVersions: String
    ): HCCall<CloudActivateResp>

    @GET("v3/clouds/videos/list")
    fun getCloudVideoList(@Query("deviceSerial") deviceSerial: String,
                          @Query("channelNo") channelNo: Int,
                          @Query("limit") limit: Int,
                          @Query("videoType") videoType: Int
    ): HCCall<CloudVideoActListResp>

    /**
     * The same CloudDetailBean body type drives both this detail query and the delete below.
     */
    @POST("v3/clouds/videoDetails")
    fun getCloudVideoDetailList(
        @Body cloudDetailBean: CloudDetailBean
    ): HCCall<CloudVideoUpdateDetailListResp>

    @POST("v3/clouds/videos/delete")
    fun deleteCloudFile(
        @Body cloudDetailBean: CloudDetailBean
    ): HCCall<DeleteCloudFileResp>

    /**
     * Removes the cloud videos of one device channel selected only by query parameters; no body is
     * sent.
     */
    @DELETE("v3/clouds/videos/deleteAll")
    fun deleteAllCloudFile( @Query("deviceSerial") deviceSerial: String,
                            @Query("channelNo") channelNo: Int
    ): HCCall<DeleteCloudFileResp>

    @GET("v3/clouds/videos/labelInfo")
    fun getCloudLabelInfo(@Query("deviceSerial") deviceSerial: String,
                          @Query("channelNo") channelNo: Int,
                          @Query("videoType") videoType: Int,
                          @Query("searchDay") searchDay: String
    ): HCCall<CloudVideoLabelResp>

    @GET("v3/faceservice/detectRecord")
    fun getCloudFaceInfo(@Query("devId") devId: String,
                         @Query("channelNo") channelNo: Int,
                         @Query("querydate") querydate: String
    ): HCCall<CloudVideoFaceResp>

    /**
     * The Kotlin parameter searchDate is sent under the query key searchDay, matching
     * getCloudLabelInfo.
     */
    @GET("v3/clouds/videos/labelVideos")
    fun getCloudLabelVideoList(@Query("deviceSerial") deviceSerial: String,
                               @Query("channelNo") channelNo: Int,
                               @Query("videoType") videoType: Int,
                               @Query("searchDay") searchDate: String
    ): HCCall<CloudVideoActListResp>

    /**
     * Takes seven query parameters, including maxStartTime as a String and delListHash as an Int;
     * all are non-null, so every one is sent.
     */
    @GET("v3/clouds/videosIncrPerDay")
    fun getCloudVideoUpdateList(@Query("deviceSerial") deviceSerial: String,
                                @Query("channelNo") channelNo: Int,
                                @Query("videoType") videoType: Int,
                                @Query("searchDate") searchDate: String,
                                @Query("fileDetailCount") fileDetailCount: Int,
                                @Query("maxStartTime") maxStartTime: String,
                                @Query("delListHash") delListHash: Int
    ): HCCall<CloudVideoUpdateListResp>

    @GET("/v3/clouds/videos/filter/rule")
    fun getFilterRule(@Query("deviceSerial") deviceSerial: String,
                      @Query("channelNo") channelNo: Int,
                      @Query("ruleType") ruleType: Int
    ): HCCall<CloudFilterRuleResp>

    /**
     * Leading slash, so this resolves from the host root even if the base URL carries a path.
     */
    @GET("/v3/clouds/videoDays")
    fun hasVideoDays(@Query("deviceSerial") deviceSerial:String,
                     @Query("channelNo") channelNo:Int):
            HCCall<HasVideoDaysResp>

    /**
     * startTime is sent under the query key beginTime and endTime under endTime; the result reuses
     * the detail list response type.
     */
    @GET("v3/clouds/videos/alarm")
    fun getCloudFileList(@Query("deviceSerial") deviceSerial:String,
                         @Query("channelNo") channelNo:Int,
                         @Query("beginTime") startTime:String,
                         @Query("endTime") endTime:String):
            HCCall<CloudVideoUpdateDetailListResp>
}
