/*
 * Privacy policy calls on PolicyApi over the shared domain Retrofit. trans and checkPolicy reduce
 * their responses to a Boolean. getPolicy is chained on checkPolicy: it downloads the policy only
 * when the check yields true and otherwise fails with YSNetSDKException. agreePolicy posts a fixed
 * value of 1.
 */
package com.hikvision.hikconnect.sdk.pre.biz.user.impl;

import com.hikvision.hikconnect.sdk.pre.biz.user.IPolicyBiz;
import com.hikvision.hikconnect.sdk.pre.http.api.PolicyApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.PolicyCheckResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.PolicyResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * <p>
 * 隐私协议业务实现
 */

public class PolicyBiz implements IPolicyBiz {
    @Override
    public Observable<Boolean> trans() {
        return RetrofitFactory.getDomainRetrofit()
                .create(PolicyApi.class)
                .trans()
                .map((Function<BaseResp, Boolean>) resp -> {
                    if (resp != null) {
                        // Only a resultCode of -1 maps to false; every other code, including any
                        // other non-zero code, maps to true.
                        return resp.resultCode != -1;
                    }
                    return false;
                });
    }

    @Override
    public Observable<Boolean> checkPolicy() {
        return RetrofitFactory.getDomainRetrofit()
                .create(PolicyApi.class)
                .checkPolicy()
                .map((Function<PolicyCheckResp, Boolean>) resp -> {
                    if (resp != null) {
                        // An agreeLabel of 0 gives true, and getPolicy treats true as the
                        // condition for fetching the policy text.
                        return resp.agreeLabel == 0;
                    }
                    return false;
                });
    }

    @Override
    public Observable<PolicyResp> getPolicy() {

        // The PolicyApi proxy is created once, before the chain, and reused inside flatMap for
        // every item checkPolicy emits.
        final PolicyApi api = RetrofitFactory.getDomainRetrofit()
                .create(PolicyApi.class);
        // delayErrors is false, so an error from the check or from the inner source ends the
        // stream immediately.
        return checkPolicy().flatMap(new Function<Boolean, ObservableSource<PolicyResp>>() {
            @Override
            public ObservableSource<PolicyResp> apply(Boolean aBoolean) {
                if (aBoolean) {
                    return api.getPolicy();
                }
                // A false check becomes an error rather than an empty stream, so subscribers get
                // onError and never onNext.
                return Observable.create((ObservableOnSubscribe<PolicyResp>) emitter -> emitter.onError(new YSNetSDKException()));
            }
        }, false);

    }

    @Override
    public Observable<BaseResp> agreePolicy() {
        return RetrofitFactory.getDomainRetrofit()
                .create(PolicyApi.class)
                .agreePolicy(1);
    }
}
