package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Account management requests.
 */
public interface AccountMgtApi {

    /**
     * 终端绑定：向账号的手机或邮箱发送验证码
     */
    @POST("api/user/terminal/checkcode")
    @FormUrlEncoded
    Observable<BaseResp> terminalBindVaildateByPhoneOrEmail(@Field("account") String phoneNumber,
                                                           @Field("password") String pwd,
                                                           @Field("bizType") int bizType);

    /** Confirms that the account belongs to the region it is attributed to. */
    @POST("api/user/attribution/commit")
    Observable<BaseResp> accountAttributionCommit();
}
