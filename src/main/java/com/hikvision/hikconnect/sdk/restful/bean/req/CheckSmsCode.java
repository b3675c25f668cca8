/*
 * Mutable holder of an account and the SMS code sent to it; VerifySmsCodeReq copies both getters
 * into the "account" and "smsCode" form parameters after the session id.
 */
package com.hikvision.hikconnect.sdk.restful.bean.req;

import com.hikvision.hikconnect.sdk.restful.bean.BaseInfo;

/** Request to check the SMS code sent to the account. */
public class CheckSmsCode extends BaseInfo {

    private String account;
    private String smsCode;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
