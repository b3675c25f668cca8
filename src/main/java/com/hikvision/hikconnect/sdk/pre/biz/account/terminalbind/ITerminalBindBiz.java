/*
 * Binds the account to trusted terminals (phones), with each request returned as an Observable.
 * BizFactory builds it from the class TerminalBindBiz in this package's impl subpackage.
 */
package com.hikvision.hikconnect.sdk.pre.biz.account.terminalbind;

import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindDeviceInfo;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindStatusInfo;

import io.reactivex.Observable;

import java.util.List;

import kotlin.Unit;

/**
 * Binding of the account to trusted terminals (phones); made by BizFactory.
 */
public interface ITerminalBindBiz {
    Observable<TerminalBindStatusInfo> queryTerminalBindStatus(String phoneNumber);

    Observable<String> enableOneTerminalBindStatus(String phoneNumber, int status);

    Observable<Unit> deleteBindTerminals(String phoneNumber, String pwd, String validateCode, String terminalId);

    Observable<List<TerminalBindDeviceInfo>> queryTerminalBindList();

    /**
     * The first three parameters match the fields of AccountMgtApi's terminal checkcode form
     * (account, password, bizType). That form has no field for isEmail.
     */
    Observable<Unit> terminalBindValidateByPhoneOrEmail(String phoneNumber, String pwd, int bizType, boolean isEmail);

    Observable<Unit> terminalBind(String validateCode, String pwd, String unbindTerminals);
}

