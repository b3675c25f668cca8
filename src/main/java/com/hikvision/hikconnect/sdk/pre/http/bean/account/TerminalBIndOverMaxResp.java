package com.hikvision.hikconnect.sdk.pre.http.bean.account;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindDeviceInfo;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindUserInfo;

import java.util.List;

/**
 * Error body of a login refused because the account has as many bound terminals as allowed: the
 * terminals already bound, so the user can unbind some, and the contact the verify code for that
 * goes to.
 */
public class TerminalBIndOverMaxResp extends BaseRespV3 {
    public TerminalObject terminalObject;
    public TerminalBindUserInfo contact;

    public static class TerminalObject {
        private List<TerminalBindDeviceInfo> terminalList;

        public List<TerminalBindDeviceInfo> getTerminalList() {
            return terminalList;
        }
    }
}
