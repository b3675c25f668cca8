/*
 * Fetches the transfer progress for a transfer id from UserApi, using a Retrofit built with type
 * 64 and the DOMAIN base URL type. The response is mapped to its percent field, so callers receive
 * only the number.
 */
package com.hikvision.hikconnect.sdk.pre.biz.user.impl;

import com.hikvision.hikconnect.sdk.pre.biz.user.ILoginBiz;
import com.hikvision.hikconnect.sdk.pre.http.api.UserApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.TransPercentResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * <p>
 * 登录相关业务实现类
 */
public class LoginBiz implements ILoginBiz {
    @Override
    public Observable<Integer> getTransPercent(String transferId) {
        return RetrofitFactory.getRetrofit(64,
                RetrofitFactory.BaseUrlType.DOMAIN)
                .create(UserApi.class)
                .getTransPercent(transferId)
                .map((Function<TransPercentResp, Integer>) resp -> resp.percent);
    }

}
