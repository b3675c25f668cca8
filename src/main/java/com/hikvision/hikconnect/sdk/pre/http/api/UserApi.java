/*
 * Declares the Retrofit service for account work: login and session refresh, logout, registration,
 * SMS and image codes, account cancellation, user info and config, token lists, and add, update
 * and delete calls for Evbeza devices. Retrofit builds the implementation from the annotations.
 * Each method maps its arguments onto query strings, form fields or headers, and Retrofit leaves
 * out any argument passed as null. Methods return either the project's HCCall adapter type or an
 * RxJava Observable. Both styles appear on "api/" and "v3/" paths alike, so the return type has to
 * be checked per method.
 */
package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.CancellationCheckRespV3;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.CancellationRespV3;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.GetVercodeResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.LoginRespV3;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.RefreshRespV3;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.RegisterResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.RegisterRespV3;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.RequestCodeMtRespV3;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.TokenListResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.TransPercentResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.UserConfigResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.UserInfoByTempResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.UserRespV3;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.VerifyCodeRespV3;
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * 用户相关接口
 */
public interface UserApi {

    @FormUrlEncoded
    @POST("api/evbeza/add")
    Observable<BaseResp> addEvbezaDevice(@Field("deviceName") String deviceName,
                                          @Field("serial") String serial);

    /**
     * Sends a PUT whose form body carries only toUpdateAreaId. The temporary token goes out as a
     * "tempToken" HTTP header instead of a form field, and Retrofit omits the header if the value
     * is null. The reply is parsed as LoginRespV3, the same type login and loginV5 return, so
     * callers can treat a successful area binding like a login result.
     */
    @FormUrlEncoded
    @PUT("v3/users/info/area")
    HCCall<LoginRespV3> bindAccountArea(
            @Field("toUpdateAreaId") String areaId, @Header("tempToken") String tempToken);

    /**
     * 检测是否可以注销账号
     */
    @GET("v3/userdevices/v1/users/annul")
    HCCall<CancellationCheckRespV3> checkCanCancellation();

    /**
     * 验证短信验证码
     *
     * @param checkCode 验证码
     */
    @FormUrlEncoded
    @PUT("v3/sms/login/checkcode")
    HCCall<VerifyCodeRespV3> checkVerifyCode(@Field("bizType") String bizType,
                                             @Field("checkcode") String checkCode);

    /**
     * Same deviceName/serial form pair as add and update; the three Evbeza calls differ only by
     * path.
     */
    @FormUrlEncoded
    @POST("api/evbeza/delete")
    Observable<BaseResp> deleteEvbezaDevice(@Field("deviceName") String deviceName,
                                             @Field("serial") String serial);

    /**
     * 账号注销接口
     *
     * @param checkCode 验证码
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "v3/users", hasBody = true)
    HCCall<CancellationRespV3> deleteUser(@Field("checkcode") String checkCode);

    /**
     * System configuration and user status
     */
    @FormUrlEncoded
    @POST("api/user/fetchConfig")
    HCCall<UserConfigResp> fetchUserConfig(@Field("grayType") int grayType);

    /**
     * 获取图片验证码 v3
     *
     * @param account     手机号，或者是邮箱号
     * @param featureCode 设备唯一标识符
     */
    @GET("v3/captcha")
    HCCall<ResponseBody> getCaptcha(
            @Query("account") String account, @Query("featureCode") String featureCode);

    /**
     * 获取 Token 列表
     */
    @FormUrlEncoded
    @POST("api/user/token/get")
    HCCall<TokenListResp> getTokenList(
            @Field("featureCode") String featureCode, @Field("count") int count);

    @FormUrlEncoded
    @POST("api/user/trans/percent")
    Observable<TransPercentResp> getTransPercent(@Field("sessionId") String session);

    /**
     * 根据Token获取用户信息
     */
    @GET("v3/users/info")
    HCCall<UserRespV3> getUserInfo();

    /**
     * 邀约码 v3
     *
     * @param session    session ID
     * @param osVersion  OS_VERSION
     * @param netType    NET_TYPE
     * @param clientVer  CLIENT_VER
     * @param clientType CLIENT_TYPE
     * @param clientNo   CLIENT_NO
     * @param tempId     tempId
     */
    @GET("api/mobile/share/qrcode/username")
    Observable<UserInfoByTempResp> getUserInfoByTempId(
            @Query("sessionId") String session, @Query("osVersion") String osVersion,
            @Query("netType") String netType, @Query("clientVersion") String clientVer,
            @Query("clientType") String clientType, @Query("clientNo") String clientNo,
            @Query("tempId") String tempId);

    /**
     * Posts phoneNumber, identyCode and imageCode as form fields whose wire names match the
     * parameter names exactly, including the spelling identyCode. The server sees these names
     * verbatim, so they must not be corrected. A null value drops that field from the form instead
     * of sending an empty one.
     */
    @FormUrlEncoded
    @POST("api/other/smsCode/regist")
    Observable<GetVercodeResp> getVerCodeForRegister(
            @Field("phoneNumber") String phoneNumber, @Field("identyCode") String identyCode,
            @Field("imageCode") String imageCode);

    /**
     * 调用 登录接口
     *
     * @param account          用户邮箱/手机号/租户账户
     * @param password         用户密码
     * @param imageCode        验证码内容
     * @param featureCode      设备唯一标识符
     * @param smsCode          手机短信验证码
     * @param cuName           消息推送 SDK 类型
     * @param longitude        经度
     * @param latitude         纬度
     * @param bizType          业务类型
     * @param smsToken         短信身份验证token
     * @param redirectType     免密登录认证类型
     * @param pushRegisterJson 推送注册参数
     */
    @FormUrlEncoded
    @POST("v3/users/login/v2")
    HCCall<LoginRespV3> login(
            @Field("account") String account, @Field("password") String password,
            @Field("imageCode") String imageCode, @Field("featureCode") String featureCode,
            @Field("smsCode") String smsCode, @Field("cuName") String cuName,
            @Field("longitude") String longitude, @Field("latitude") String latitude,
            @Field("bizType") String bizType, @Field("smsToken") String smsToken,
            @Field("redirect") String redirectType, @Field("pushRegisterJson") String pushRegisterJson);

    /**
     * 调用 登录接口
     *
     * @param account      用户邮箱/手机号/租户账户
     * @param password     用户密码
     * @param imageCode    图片验证码的内容，就是要输入的验证码文字
     * @param featureCode  设备唯一标识符
     * @param smsCode      手机:为短信验证码或者语音验证码，邮箱:邮件验证码
     * @param cuName       消息推送 SDK 类型
     * @param longitude    经度
     * @param latitude     纬度
     * @param bizType      业务类型
     * @param smsToken     由获取验证码接口返回的验证token
     * @param redirectType 免密登录认证类型
     */
    @FormUrlEncoded
    @POST("v3/users/login/v5")
    HCCall<LoginRespV3> loginV5(
            @Field("account") String account, @Field("password") String password,
            @Field("imageCode") String imageCode, @Field("featureCode") String featureCode,
            @Field("smsCode") String smsCode, @Field("cuName") String cuName,
            @Field("longitude") String longitude, @Field("latitude") String latitude,
            @Field("bizType") String bizType, @Field("smsToken") String smsToken,
            @Field("redirect") String redirectType);

    /**
     * 调用 登出接口
     */
    @DELETE("v3/users/logout/v2")
    HCCall<BaseRespV3> logout();

    /**
     * 修改用户昵称
     */
    @FormUrlEncoded
    @PUT("/v3/users/info/nickname")
    HCCall<BaseRespV3> modifyNickName(@Field("nickname") String nickname);

    /**
     * 调用 刷新会话接口
     *
     * @param sessionId   刷新用的 Session
     * @param featureCode 设备唯一标识符
     * @param cuName      消息推送 SDK 类型
     */
    @FormUrlEncoded
    @PUT("v3/apigateway/login")
    HCCall<RefreshRespV3> refreshSession(
            @Field("refreshSessionId") String sessionId,
            @Field("featureCode") String featureCode,
            @Field("cuName") String cuName,
            @Field("pushRegisterJson") String pushRegisterJson);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("api/user/regist")
    Observable<RegisterResp> registerUser(
            @Field("userName") String userName, @Field("password") String password,
            @Field("userType") int userType, @Field("email") String email,
            @Field("phoneNumber") String phoneNumber, @Field("smsCode") String smsCode,
            @Field("enableFeatureCode") int enableFeatureCode, @Field("featureCode") String featureCode,
            @Field("cuName") String cuName, @Field("oAuth") String oAuth,
            @Field("oAuthId") String oAuthId, @Field("oAuthAccToken") String oAuthAccToken,
            @Field("referrals") String referrals, @Field("areaId") String regionCode,
            @Field("regType") int regType);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("v3/users/regist/v2")
    Observable<RegisterRespV3> registerUserV3(
            @Field("password") String password, @Field("phone") String phoneNumber,
            @Field("email") String email, @Field("smsCode") String smsCode,
            @Field("featureCode") String featureCode, @Field("cuName") String cuName,
            @Field("areaId") String regionCode, @Field("regType") int regType,
            @Field("oAuth") String oAuth, @Field("oAuthId") String oAuthId,
            @Field("oAuthAccToken") String oAuthAccToken, @Field("smsToken") String smsToken);

    /**
     * 请求短信验证码 未登录
     */
    @FormUrlEncoded
    @POST("v3/sms/nologin/checkcode")
    HCCall<VerifyCodeRespV3> requestNotLoginVerifyCode(
            @Field("from") String from, @Field("bizType") String bizType);

    /**
     * 请求短信验证码 未登录
     */
    @FormUrlEncoded
    @POST("v3/users/checkcode/mt/unlogin")
    HCCall<RequestCodeMtRespV3> requestNotLoginVerifyCodeMt(
            @Field("from") String from, @Field("bizType") String bizType);

    /**
     * 从服务器获取短信验证码
     */
    @FormUrlEncoded
    @POST("v3/sms/login/checkcode")
    HCCall<VerifyCodeRespV3> requestVerifyCode(@Field("bizType") String bizType);

    /**
     * Uses POST with the same two form fields as the add and delete calls, not PUT. The only
     * difference the server sees between the three Evbeza requests is the path, and all three
     * parse into BaseResp.
     */
    @FormUrlEncoded
    @POST("api/evbeza/update")
    Observable<BaseResp> updateEvbezaDevice(
            @Field("deviceName") String deviceName, @Field("serial") String serial);

    /**
     * 验证短信验证码是否有效
     *
     * @param smsCode 短信验证码
     */
    @FormUrlEncoded
    @POST("api/user/sms/check")
    Observable<BaseResp> validatePhoneCode(
            @Field("account") String account, @Field("smsCode") String smsCode);

    /**
     * 验证短信验证码是否有效
     *
     * @param account 手机号
     */
    @GET("v3/users/checkcode/mt/unlogin")
    HCCall<BaseRespV3> validatePhoneCodeV3(
            @Query("checkcode") String code, @Query("smsToken") String smsToken,
            @Query("account") String account, @Query("bizType") String bizType);
}
