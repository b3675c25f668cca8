/*
 * Sends guest account requests as Observables. BizFactory builds it from impl.GuestBiz in this
 * package.
 */
package com.hikvision.hikconnect.sdk.pre.biz.guest;

import com.hikvision.hikconnect.sdk.pre.http.bean.guest.GuestFormalizeResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.GetVercodeResp;

import io.reactivex.Observable;

/**
 * Guest account requests; made by BizFactory.
 */
public interface IGuestBiz {
    Observable<Boolean> getEnable();

    Observable<GuestFormalizeResp> formalize(String userName, String checkCode, String password);

    /**
     * Returns the same GetVercodeResp type as IRegisterBiz's registration code request.
     */
    Observable<GetVercodeResp> getCheckcode(String account);
}

