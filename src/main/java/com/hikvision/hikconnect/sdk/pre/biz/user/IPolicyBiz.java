/*
 * Sends policy requests as Observables. BizFactory builds it from impl.PolicyBiz in this package.
 */
package com.hikvision.hikconnect.sdk.pre.biz.user;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.PolicyResp;

import io.reactivex.Observable;

/**
 * Privacy policy and terms requests; made by BizFactory.
 */
public interface IPolicyBiz {
    Observable<Boolean> trans();

    Observable<Boolean> checkPolicy();

    Observable<PolicyResp> getPolicy();

    /**
     * Takes no argument, whereas PolicyApi.agreePolicy needs the agree field.
     */
    Observable<BaseResp> agreePolicy();
}

