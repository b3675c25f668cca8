package com.hikvision.hikconnect.sdk.pre.biz.user;

import io.reactivex.Observable;

/**
 * Login-related requests; made by BizFactory.
 */
public interface ILoginBiz {
    Observable<Integer> getTransPercent(String transferId);
}

