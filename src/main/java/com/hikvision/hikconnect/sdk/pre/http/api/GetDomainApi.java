package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.sdk.pre.http.bean.domain.AreaListResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.domain.DefaultCountryTelephoneCodeRespV2;
import com.hikvision.hikconnect.sdk.pre.http.bean.domain.DomainResp;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Area and server domain lookups.
 */
public interface GetDomainApi {

    /**
     * 区域列表
     */
    @POST("api/area/list")
    Observable<AreaListResp> getAreaList();

    /**
     * 服务器域名
     */
    @POST("api/server/domain") @FormUrlEncoded
    Observable<DomainResp> getServerDomain(@Field("type") int type);

    /**
     * 当前所在国家及其电话区号
     */
    @GET("v3/area/default")
    Observable<DefaultCountryTelephoneCodeRespV2> getDefaultCountryTelephoneCode();
}
