/*
 * Looks up domains and the default telephone code as Observables. BizFactory builds it from
 * impl.GetDomainBiz.
 */
package com.hikvision.hikconnect.sdk.pre.biz.domain;

import com.hikvision.hikconnect.sdk.pre.http.bean.domain.DefaultCountryTelephoneCodeRespV2;

import io.reactivex.Observable;

import kotlin.Unit;

/**
 * Server domain lookup; made by BizFactory.
 */
public interface IGetDomainBiz {
    Observable<Unit> getDomain(int type);

    /**
     * Has the same response type as GetDomainApi's v3/area/default GET.
     */
    Observable<DefaultCountryTelephoneCodeRespV2> getDefaultCountryTelephoneCode();
}

