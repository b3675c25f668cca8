/*
 * Resolves the server domain and HTTP API URL for an area type and records them. If
 * ServerAddressManager already holds an address for the type, a local Observable builds a
 * DomainResp from the stored values; otherwise GetDomainApi is called on a Retrofit built from
 * LocalInfo.getServerAddress(true, false). Both branches feed the same map, which saves the result
 * through AreaDomainManager and emits Unit. The default country telephone code is fetched from
 * that same base address and passed through unchanged.
 */
package com.hikvision.hikconnect.sdk.pre.biz.domain.impl;

import com.hikvision.hikconnect.sdk.data.constant.ServerAddressManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.biz.domain.IGetDomainBiz;
import com.hikvision.hikconnect.sdk.pre.http.api.GetDomainApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.domain.DefaultCountryTelephoneCodeRespV2;
import com.hikvision.hikconnect.sdk.pre.http.bean.domain.DomainResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import kotlin.Unit;

public class GetDomainBiz implements IGetDomainBiz {
    private LocalInfo mLocalInfo = LocalInfo.getInstance();

    @Override
    public Observable<Unit> getDomain(final int type) {
        // 本地已有地址时直接使用，否则向服务器请求
        return (ServerAddressManager.hasAreaAddress(type) ?
                Observable.create((ObservableOnSubscribe<DomainResp>) emitter -> {
                    DomainResp resp = new DomainResp();
                    resp.domain = ServerAddressManager.getDomainAddress(type);
                    resp.httpDomain = ServerAddressManager.getApiUrl(type);
                    // Exactly one response is emitted before completion, so the shared map below
                    // saves once per subscription.
                    emitter.onNext(resp);
                    emitter.onComplete();
                }) :
                RetrofitFactory.getCustomRetrofit(LocalInfo.getServerAddress(true, false))
                        .create(GetDomainApi.class)
                        .getServerDomain(type)).map((Function<DomainResp, Unit>) resp -> {
                    // Runs for both the stored and the fetched branch, so stored addresses are
                    // written back through AreaDomainManager on every call.
                    AreaDomainManager.INSTANCE.saveArea(type, null, resp.domain,
                            resp.httpDomain);
                    return Unit.INSTANCE;
                });
    }

    @Override
    public Observable<DefaultCountryTelephoneCodeRespV2> getDefaultCountryTelephoneCode() {
        return RetrofitFactory.getCustomRetrofit(LocalInfo.getServerAddress(true, false))
                .create(GetDomainApi.class)
                .getDefaultCountryTelephoneCode();
    }
}
