/*
 * Declares the Retrofit endpoints for trust sites, authorization push messages and linkage
 * records, plus a SaaS group whose paths all start with /customer/proxy. The /v3 methods pass
 * plain values as query, path or form fields, while every @SaaS method declares JSON Content-Type
 * and Accept headers. Most methods return HCCall, but getMessageListFromSaas, getGroupDeviceNames
 * and getSiteInfoFromSaas return an RxJava Observable, so callers consume those differently.
 * getMessageListFromSaaSAll posts to the path getMessageListFromSaas would build for pushType 0,
 * but it returns HCCall. The interface holds no state and imposes no call order; each method maps
 * to one independent request that Retrofit builds from the annotations.
 */
package com.hikvision.hikconnect.sdk.pre.http.api

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.CheckSiteTrustResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.ComponyListResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.DeviceSiteListResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.GroupDeviceResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.LinkageRecordListResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.MessageCountResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.MessageInfoResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.MessageListResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.SetMessageReadInfo
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.SiteDeviceListResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.SiteInfoResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.SiteListResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.ArcCapabilityResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.ArcInfoRequest
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSAccountInfoRequest
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSCameraAbilityRequest
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSCountryAbilityRequest
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSCountryAbilityResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSMessageListRequest
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasArcInfoResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasDeviceInfo
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasDeviceInfoResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasMessageCountResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasOperationRequest
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasPassengerFlowRequest
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasSiteInfoResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.TenantSiteConsumeRequest
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.ThermometryMessageListReq
import com.hikvision.hikconnect.sdk.pre.http.bean.thermometry.ThermometryMessageListResp
import com.hikvision.hikconnect.sdk.pre.http.bean.thermometry.ThermometryMessageResp
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall
import com.hikvision.hikconnect.sdk.pre.http.saas.SaaS
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.CamerasAbilityResp
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.PeoplecountingGroupListResp
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaaSMessageListResp
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasOperationResp
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasPassengerFlowDetailResp
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasPassengerFlowListResp

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 海康融合接口服务
 *
 */
interface HikConvergenceApi {

	@POST("/v3/open/trust/v1/getInstallList")
	fun getTrustCompanyInfo(): HCCall<ComponyListResp>

	/**
	 * The Kotlin parameter siteId goes out under the query name groupId, the same wire name that
	 * checkSiteTrust and addSelfDeviceToGroup use.
	 */
	@GET("/v3/open/trust/v1/group/info")
	fun getSiteInfo(@Query("groupId") siteId: String): HCCall<SiteInfoResp>

	/**
	 * The whole deviceSerials string is sent as a single serial query value, not one parameter per
	 * serial, so the caller decides how several serials are joined.
	 */
	@GET("/v3/open/trust/v1/group/device")
	fun getDeviceSiteInfo(@Query("serial") deviceSerials: String): HCCall<DeviceSiteListResp>

	/**
	 * msgId, siteId and openUserId are all Strings, so passing them in the wrong order still
	 * compiles. On the wire, siteId becomes groupId, pageStart becomes offset and pageSize becomes
	 * limit, whereas getSiteList sends pageStart and pageSize under their own names.
	 */
	@GET("/v3/open/trust/v1/camera/list")
	fun getSiteDeviceList(
			@Query("msgId") msgId: String,
			@Query("groupId") siteId: String,
			@Query("offset") pageStart: Int,
			@Query("limit") pageSize: Int,
			@Query("openUserId") openUserId: String
	): HCCall<SiteDeviceListResp>

	/**
	 * 获取场景列表
	 */
	@GET("/v3/open/trust/v1/group/list")
	fun getSiteList(
		@Query("pageStart") pageStart: Int,
		@Query("pageSize") pageSize: Int
	): HCCall<SiteListResp>

	@FormUrlEncoded
	@POST("/v3/open/trust/v1/push/authorize")
	fun authorizeTrust(
		@Field("authorizeId") msgId: String,
		@Field("appKey") appKey: String,
		@Field("authorizeInfo") authorizeInfo: String,
		@Field("ext") ext: String,
		@Field("version") version: String
	): HCCall<BaseRespV3>

	/**
	 * Takes the same five form fields as authorizeTrust, again sending msgId as authorizeId; only
	 * the push/reject path differs.
	 */
	@FormUrlEncoded
	@POST("/v3/open/trust/v1/push/reject")
	fun rejectTrust(
		@Field("authorizeId") msgId: String,
		@Field("appKey") appKey: String,
		@Field("authorizeInfo") authorizeInfo: String,
		@Field("ext") ext: String,
		@Field("version") version: String
	): HCCall<BaseRespV3>

	/**
	 * Both values are form fields: content is posted as pushContent and appKey under its own name.
	 */
	@FormUrlEncoded
	@POST("/v3/open/trust/v1/trust/c2bApplyTrust")
	fun applyC2bTrust(@Field("pushContent") content: String, @Field("appKey") appKey: String): HCCall<BaseRespV3>

	/**
	 * The account argument is posted as the single form field contact.
	 */
	@FormUrlEncoded
	@POST("/v3/open/trust/v1/register/notice")
	fun reportRegister(@Field("contact") account: String): HCCall<BaseRespV3>

	/**
	 * msgId is sent as the authorizeId query parameter, the same wire name that authorizeTrust and
	 * rejectTrust use for their msgId field.
	 */
	@GET("/v3/open/trust/v1/msg/get")
	fun getMessageInfo(@Query("authorizeId") msgId: String): HCCall<MessageInfoResp>

	/**
	 * Both integers are substituted into path segments as text, so pushType 2 with readStatus 0
	 * requests /v3/open/trust/v1/pushLogs/count/2/0 with no query string.
	 */
	@GET("/v3/open/trust/v1/pushLogs/count/{pushType}/{readStatus}")
	fun getMessageCount(@Path("pushType") pushType: Int, @Path("readStatus") readStatus: Int): HCCall<MessageCountResp>

	/**
	 * Paging uses offset and limit on the wire even though the Kotlin names are pageStart and
	 * pageSize; type is sent as an integer query value.
	 */
	@GET("/v3/open/trust/v1/msg/page")
	fun getMessageList(@Query("type") type: Int, @Query("offset") pageStart: Int, @Query("limit") pageSize: Int): HCCall<MessageListResp>

	/**
	 * A PUT to the pushLogs resource whose body is the SetMessageReadInfo object run through the
	 * Retrofit instance's body converter, not form fields.
	 */
	@PUT("/v3/open/trust/v1/pushLogs")
	fun setMessageRead(@Body setMessageReadInfo: SetMessageReadInfo): HCCall<BaseRespV3>

	@GET("/v3/open/trust/v1/pushLogs/group/{groupId}")
	fun checkSiteTrust(@Path("groupId") siteId: String): HCCall<CheckSiteTrustResp>

	/**
	 * 添加当前用的设备到组中
	 * @param groupId           组id
	 * @param deviceSerials     设备序列号拼接，逗号分隔
	 */
	@FormUrlEncoded
	@POST("/v3/open/trust/v1/resourceGroup/addSelfDeviceToGroup")
	fun addSelfDeviceToGroup(@Field("groupId") groupId: String, @Field("deviceSerials") deviceSerials: String): HCCall<BaseRespV3>

	/**
	 * 获取SaaS用户的消息列表
	 */
	@SaaS
	@Headers("Content-Type: application/json", "Accept: application/json")
	@POST("/customer/proxy/customer/trust/v1/msg/{pushType}/search")
	fun getMessageListFromSaas(@Path("pushType") pushType: Int, @Body request: SaaSMessageListRequest): Observable<SaaSMessageListResp>

	/**
	 * The path has no leading slash, so Retrofit resolves it against the base URL's path rather
	 * than the host root. The method returns an RxJava Observable instead of HCCall, and groupIds
	 * and serials are each sent as one form field.
	 */
	@FormUrlEncoded
	@POST("v3/open/trust/v1/groupDevice/name")
	fun getGroupDeviceNames(@Field("groupIds") groupIds: String, @Field("serials") serials: String): Observable<GroupDeviceResp>

	/**
	 * 获取联动记录列表
	 */
	@GET("/v3/smarthome/automation/v1/HC/record")
	fun getLinkageRecordList(@Query("page") pageStart: Int,
							 @Query("pageSize") pageSize: Int,
							 @Query("repeatCount") repeatCount: Long,
							 @Query("lastRecordTime") lastRecordTime: Long): HCCall<LinkageRecordListResp>

    /**
     * 获取客流量统计组列表
     */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/vca/v1/peoplecounting/groups")
    fun getSaasPeopleCountingGroups(@Body request: SaaSAccountInfoRequest): HCCall<PeoplecountingGroupListResp>

    /**
     * 获取SaaS用户的客流量报警记录列表
     */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/vca/v1/peoplecounting/alarm/query")
    fun getSaasPassengerFlowList(@Body request: SaasPassengerFlowRequest): HCCall<SaasPassengerFlowListResp>

    /**
     * 获取SaaS用户的消息列表
     */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/customer/trust/v1/msg/0/search")
    fun getMessageListFromSaaSAll(@Body request: SaaSMessageListRequest): HCCall<SaaSMessageListResp>

    /**
     * 获取SaaS具体客流量的推送消息详情
     */
    @SaaS
    @GET("/customer/proxy/vca/v1/peoplecounting/alarm/query/{alarmId}")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun getPassengerFlowPushDetail(@Path("alarmId") alarmId: String) : HCCall<SaasPassengerFlowDetailResp>

    /**
     * 获取SaaS的组信息
     */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/customer/trust/v1/msg/group/{groupId}")
    fun getSiteInfoFromSaas(@Path("groupId") groupId: String): Observable<SaasSiteInfoResp>

    /**
     * SaaS获取设备套餐信息
     */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/customer/site/device/v1/list")
    fun getDevicePolicyFromSaas(@Body saasDeviceInfo: SaasDeviceInfo): HCCall<SaasDeviceInfoResp>


    /**
     * 获取支持的能力
     */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/customer/support/v1/ability")
    fun getCountrySupportService(@Body request: SaaSCountryAbilityRequest): HCCall<SaaSCountryAbilityResp>

    /**
     * SaaS获取场景下所有设备套餐信息
     */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/customer/site/{groupId}/device/v1/list")
    fun getDevicePolicyFromSaasSite(@Path("groupId") groupId: String): HCCall<SaasDeviceInfoResp>

    /**
     * 获取 ARC 安防联网中心的相关信息(能力集)
     */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/customer/config/v1/arc/capabilities")
    fun getArcCapabilities(): HCCall<ArcCapabilityResp>

    /**
     * 获取场景上报ARC的信息
     */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/arc/v1/arc/info")
    fun getArcInfoFromSite(@Body siteID: ArcInfoRequest): HCCall<SaasArcInfoResp>

    /**
     * 删除已上报的ARC信息
     */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/arc/v1/arc/delete")
    fun deleteArcInfoFromSite(@Body siteID: ArcInfoRequest): HCCall<BaseRespSaaS>

    /**
     * 设置消息已读
     */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/customer/trust/v1/msg/{msgId}/read")
    fun setSaasMessageRead(@Path("msgId") msgId: String): HCCall<BaseRespSaaS>

    /**
     * 消息处理
     */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/customer/trust/v1/msg/{msgId}/consume/{acceptance}")
    fun setSaasMessageConsume(@Path("msgId") msgId: String, @Path("acceptance") acceptance: Int, @Body consumeRequest: TenantSiteConsumeRequest): HCCall<BaseRespSaaS>

    /**
     * 获取设备的套餐使用情况
     */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/customer/device/v1/camera/ability")
    fun getAbilityForSaasCameras(@Body request: SaaSCameraAbilityRequest): HCCall<CamerasAbilityResp>

    /**
     * 获取消息设备统计数量
     */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/customer/trust/v1/msg/{pushType}/{readStatus}/count")
    fun getSaasMessageCount(@Path("pushType") pushType: Int, @Path("readStatus") readStatus: Int, @Body request: SaaSMessageListRequest): HCCall<SaasMessageCountResp>

    /**
     * 获取操作的时间等信息
     */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/customer/support/v1/version")
    fun getSaasOperationInfo(@Body request: SaasOperationRequest): HCCall<SaasOperationResp>

    /*
     * 获取体温列表
     */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/vca/v1/thermalcamera/history")
    fun getThermometryRecordList(@Body request: ThermometryMessageListReq): HCCall<ThermometryMessageListResp>

    /*
     * 获取体温详情
     */
    @SaaS
    @GET("/customer/proxy/vca/v1/thermalcamera/history/{messageId}")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun getThermometryRecord(@Path("messageId") messageId: String): HCCall<ThermometryMessageResp>
}
