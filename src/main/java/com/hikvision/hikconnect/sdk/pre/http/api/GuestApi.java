package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.sdk.pre.http.bean.guest.GuestEnableResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.guest.GuestFormalizeResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.guest.GuestRegisterResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.GetVercodeResp;
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall;
import com.hikvision.hikconnect.sdk.pre.model.qrcode.TempUserInfoResp;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 游客
 */
public interface GuestApi {
    /**
     * 游客信息初始化
     */
    @POST("api/guest/enable")
    HCCall<GuestEnableResp> getEnable();

    /**
     * 游客信息补全（输入：联系方式、验证码、密码）
     */
    @POST("api/guest/formalize")
    @FormUrlEncoded
    HCCall<GuestFormalizeResp> formalize(@Field("contact") String contact, @Field("checkcode") String checkcode, @Field("password") String password);

    /**
     * 游客加好友注册（输入：密码、featureCode）
     */
    @POST("api/guest/regist")
    @FormUrlEncoded
    HCCall<GuestRegisterResp> regist(@Field("password") String password, @Field("featureCode") String featureCode, @Field("cuName") String cuName);

    /**
     * 获取验证码
     */
    @POST("api/guest/checkcode")
    @FormUrlEncoded
    HCCall<GetVercodeResp> getCheckcode(@Field("contact") String contact);

    /**
     * 获取临时用户ID
     */
    @POST("api/guest/qrcode/id")
    Observable<TempUserInfoResp> getTempUserId();
}
