/*
 * Declares four Retrofit POST endpoints, each marked @SaaS, sending a JSON body and returning an
 * RxJava Observable. Every response is wrapped in FlowBaseResp, holding a typed list bean for the
 * two queries and Any for the two setters. Two calls search and set accounts, and two list and
 * configure people-counting groups.
 */
package com.hikvision.hikconnect.flow.control.api

import com.hikvision.hikconnect.flow.control.bean.FlowBaseResp
import com.hikvision.hikconnect.flow.control.bean.FlowGroupListInfoBean
import com.hikvision.hikconnect.flow.control.bean.SaasAccountInfoListBean
import com.hikvision.hikconnect.flow.control.param.GroupConfigParam
import com.hikvision.hikconnect.flow.control.param.RequestAccountParam
import com.hikvision.hikconnect.flow.control.param.RequestFlowGroupParam
import com.hikvision.hikconnect.flow.control.param.SetAccountParam
import com.hikvision.hikconnect.sdk.pre.http.saas.SaaS

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface FlowCApi {

    /**
     * Both headers fix the request and reply format as JSON for this and each of the other calls.
     */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/customer/device/v1/account/search")
    fun searchAccount(@Body param: RequestAccountParam): Observable<FlowBaseResp<SaasAccountInfoListBean>?>

    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/customer/device/v1/account/set")
    fun setAccount(@Body param: SetAccountParam): Observable<FlowBaseResp<Any>?>

    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/vca/v1/peoplecounting/groups")
    fun getFlowGroups(@Body param: RequestFlowGroupParam): Observable<FlowBaseResp<FlowGroupListInfoBean>?>

    /**
     * Retrofit puts id into the {id} path segment, URL-encoding it by default, while the config
     * itself travels in the body.
     */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/vca/v1/peoplecounting/groupinfo/{id}")
    fun setGroupConfig(@Path("id") id: String, @Body param: GroupConfigParam): Observable<FlowBaseResp<Any>?>
}
