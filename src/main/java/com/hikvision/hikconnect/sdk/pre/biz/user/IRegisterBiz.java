/*
 * Sends registration requests as Observables. BizFactory builds it from impl.RegisterBiz in this
 * package.
 */
package com.hikvision.hikconnect.sdk.pre.biz.user;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.GetVercodeResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.RegisterResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.RegisterRespV3;

import io.reactivex.Observable;

/**
 * Account registration requests; made by BizFactory.
 */
public interface IRegisterBiz {
    Observable<GetVercodeResp> getVerCodeForRegister(String account, String areaCode, String verify);

    Observable<BaseResp> validatePhoneCode(String clientId, String code);

    /**
     * A long positional list in which many arguments share a type, such as password and clientId
     * or areaCode and account. Swapping them still compiles, so callers must keep this exact
     * order.
     */
    Observable<RegisterResp> registerUser(String nickname, String password, int validateType, String clientId, String areaCode, String account, String email, int invitationCodeLen, String invitationCode, String bluIdentification, String key, String ticket, String threedinfo, int registerType);

    /**
     * The V3 form takes a validateCode and both a phoneNumber and an email, but no nickname or
     * clientId.
     */
    Observable<RegisterRespV3> registerUserV3(String password, String account, String areaCode, String phoneNumber, String email, String validateCode, String key, String ticket, String threedinfo, int registerType);
}

