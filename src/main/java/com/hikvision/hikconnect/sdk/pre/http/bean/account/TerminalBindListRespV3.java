package com.hikvision.hikconnect.sdk.pre.http.bean.account;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindDeviceInfo;

import java.util.List;

/**
 * One page of the terminals bound to or logged in to the account; terminals is null when the
 * reply carries none.
 */
public class TerminalBindListRespV3 extends BaseRespV3 {
    public List<TerminalBindDeviceInfo> terminals;
}
