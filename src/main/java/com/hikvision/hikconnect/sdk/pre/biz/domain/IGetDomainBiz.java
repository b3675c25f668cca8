package com.hikvision.hikconnect.sdk.pre.biz.domain;

import io.reactivex.Observable;

import kotlin.Unit;

/**
 * Server domain lookup; made by BizFactory.
 */
public interface IGetDomainBiz {
    Observable<Unit> getDomain(int type);
}

