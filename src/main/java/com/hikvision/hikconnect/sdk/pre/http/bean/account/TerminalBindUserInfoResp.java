package com.hikvision.hikconnect.sdk.pre.http.bean.account;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindUserInfo;

/**
 * Error body of a login from an unbound terminal: the contact the verify code is sent to.
 */
public class TerminalBindUserInfoResp extends BaseRespV3 {
    public TerminalBindUserInfo contact;
}
