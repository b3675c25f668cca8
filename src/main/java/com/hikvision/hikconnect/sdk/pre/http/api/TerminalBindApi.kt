package com.hikvision.hikconnect.sdk.pre.http.api

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.account.TerminalBindListRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.account.TerminalBindStatusRespV3

import io.reactivex.Observable

import kotlin.Unit

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * 终端绑定
 */
interface TerminalBindApi {

    /**
     * 注册：绑定终端
     *
     * checkCode	String
     * 短信中的验证码
     */
    @FormUrlEncoded
    @POST("v3/terminals")
    fun bindTerminal(
        @Field("msgType")
        msgType: Int,
        @Field("featureCode")
        featureCode: String,
        @Field("cname")
        cname: String,
        @Field("checkcode")
        checkCode: String,
        @Field("bizType")
        bizType: String,
    ): Observable<Unit>


    /**
     * 解绑：解绑终端
     */
    @DELETE("v3/terminals")
    fun deleteTerminalBind(
        @Query("featureCode")
        featureCode: String,
        @Query("terminals")
        terminals: String,
    ): Observable<BaseRespV3>

    /**
     * 未登录状态下解绑终端
     */
    @DELETE("v3/terminals/nologin")
    fun deleteTerminalBindNoLogin(
        @Query("msgType")
        msgType: Int,
        @Query("terminals")
        terminals: Array<String>,
        @Query("featureCode")
        featureCode: String,
        @Query("tempId")
        tempId: String,
        @Query("cuName")
        cuName: String,
        @Query("checkcode")
        checkCode: String,
        @Query("bizType")
        bizType: String,
        @Query("smsToken")
        smsToken: String
    ): Observable<BaseRespV3>

    /**
     * 注册：绑定终端列表
     *
     */
    @GET("v3/terminals")
    fun getTerminalBind(
        @Query("limit")
        limit: Int,
        @Query("offset")
        offset: Int,
    ): Observable<TerminalBindListRespV3>

    /**
     * 设置终端绑定状态
     */
    @FormUrlEncoded
    @PUT("v3/terminals/status")
    fun putTerminalBindStatus(
        @Field("featureCode")
        featureCode: String,
        @Field("status")
        status: Int,
    ): Observable<BaseRespV3>

    /**
     * 查询终端绑定状态
     */
    @GET("v3/terminals/status")
    fun getTerminalBindStatus(
        @Query("featureCode")
        featureCode: String,
    ): Observable<TerminalBindStatusRespV3>
}
