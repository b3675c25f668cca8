package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.PolicyCheckResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.PolicyResp;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The privacy policy and terms the account has to agree to, and the move of the account to the
 * region that now keeps its data.
 */
public interface PolicyApi {

    /**
     * 账号迁移
     */
    @POST("api/user/policy/trans")
    Observable<BaseResp> trans();

    /**
     * 查询是否需要同意新的隐私政策
     */
    @POST("api/user/policy/check")
    Observable<PolicyCheckResp> checkPolicy();

    /**
     * 获取隐私政策内容
     */
    @POST("api/user/policy/get")
    Observable<PolicyResp> getPolicy();

    /**
     * 同意隐私政策
     */
    @POST("api/user/policy/agree")
    @FormUrlEncoded
    Observable<BaseResp> agreePolicy(@Field("agree") int agree);
}
