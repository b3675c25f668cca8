/*
 * Wraps terminal-bind HTTP endpoints as RxJava observables and maps raw responses into the status
 * flags, code strings, lists or Unit values that callers expect. Most calls go through one
 * TerminalBindApi built in the constructor from the alternate domain Retrofit. Validation and
 * binding instead pick their Retrofit instance from the email flag or the login state. Binding
 * reads the contact type from the shared TerminalBindManager singleton, so that value must be set
 * before terminalBind runs.
 */
package com.hikvision.hikconnect.sdk.pre.biz.account.terminalbind.impl;

import com.hikvision.hikconnect.sdk.login.LoginStateHelper;
import com.hikvision.hikconnect.sdk.main.TerminalBindManager;
import com.hikvision.hikconnect.sdk.pre.biz.account.terminalbind.ITerminalBindBiz;
import com.hikvision.hikconnect.sdk.pre.http.api.AccountMgtApi;
import com.hikvision.hikconnect.sdk.pre.http.api.TerminalBindApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.account.TerminalBindListRespV3;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindDeviceInfo;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindStatusInfo;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbindV3.TerminalBindStatusInfoV3;
import com.hikvision.hikconnect.sdk.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class TerminalBindBiz implements ITerminalBindBiz {
    private static final String TAG = "TerminalBindBiz";
    public static final String BIZ_TYPE_TERMINAL_BIND = "TERMINAL_BIND";
    /**
     * Message-type codes sent to the server as bizType; terminalBind chooses between the phone
     * code 1 and the email code 3.
     */
    public static final int MSG_TYPE_EMAIL = 3;
    public static final int MSG_TYPE_PHONE = 1;
    public static final int MSG_TYPE_VOICE = 2;
    public static final String PHONE_VALIDATE_WAY = "PHONE";

    /**
     * Created once per instance and reused by every call except email/phone validation and binding
     * while logged out.
     */
    private TerminalBindApi mTerminalBindApi;

    public TerminalBindBiz() {
        mTerminalBindApi = RetrofitFactory.getDomainRetrofitAlt().create(TerminalBindApi.class);
    }

    @Override
    public Observable<TerminalBindStatusInfo> queryTerminalBindStatus(String phoneNumber) {
        return mTerminalBindApi
                .getTerminalBindStatus(phoneNumber)
                .map(responseV3 -> {
                    TerminalBindStatusInfoV3 terminalStatus = responseV3.getTerminalStatus();
                    // Each flag becomes 1 only when the server sends exactly "1"; "0", null or any
                    // other text becomes 0.
                    return new TerminalBindStatusInfo(
                            "1".equals(terminalStatus.getTerminalBinded()) ? 1 : 0,
                            "1".equals(terminalStatus.getTerminalOpened()) ? 1 : 0
                    );
                });
    }

    /**
     * Updates the terminal bind status.
     * @param phoneNumber phone number
     * @param status  new status
     * @return status code
     */
    @Override
    public Observable<String> enableOneTerminalBindStatus(String phoneNumber, int status) {
        return mTerminalBindApi.putTerminalBindStatus(phoneNumber, status)
                .map(baseResp -> {
                    LogUtil.printDebug(TAG, "baseResp" + baseResp);
                    // Only the response's meta code reaches the subscriber, as text; for example,
                    // code 200 is emitted as "200", and the caller decides what it means.
                    return String.valueOf(baseResp.meta.code);
                });
    }

    @Override
    public Observable<Unit> deleteBindTerminals(String phoneNumber, String pwd, String validateCode, String terminalId) {
        // The response body is discarded, and success is signalled by emitting Unit.INSTANCE.
        return mTerminalBindApi.deleteTerminalBind(terminalId, validateCode)
                .map(r-> Unit.INSTANCE);
    }

    @Override
    public Observable<List<TerminalBindDeviceInfo>> queryTerminalBindList() {
        // Fetches one page with the fixed arguments 100 and 0; a null terminals field is replaced
        // by an empty list, so subscribers get an empty list rather than null.
        return mTerminalBindApi.getTerminalBind(100, 0).map((Function<TerminalBindListRespV3, List<TerminalBindDeviceInfo>>) terminalBindListRespV3 -> {
            if (terminalBindListRespV3.terminals == null) {
                return new ArrayList<>();
            } else {
                return terminalBindListRespV3.terminals;
            }
        });
    }

    @Override
    public Observable<Unit> terminalBindValidateByPhoneOrEmail(String phoneNumber, String pwd, int bizType, boolean isEmail) {
        AccountMgtApi accountMgtApi;
        // Email validation uses the domain Retrofit; the other path builds a Retrofit from 64 and
        // the DEFAULT base URL.
        if (isEmail) {
            accountMgtApi = RetrofitFactory.getDomainRetrofit().create(AccountMgtApi.class);
            return accountMgtApi.terminalBindVaildateByPhoneOrEmail(phoneNumber, pwd, bizType).map(r-> Unit.INSTANCE);
        }
        accountMgtApi = RetrofitFactory.getRetrofit(64,
                RetrofitFactory.BaseUrlType.DEFAULT).create(AccountMgtApi.class);
        return accountMgtApi.terminalBindVaildateByPhoneOrEmail(phoneNumber, pwd, bizType).map(r-> Unit.INSTANCE);
    }

    @Override
    public Observable<Unit> terminalBind(String validateCode, String pwd, String unbindTerminals) {
        int bizType;
        // The contact type selects the message code; for example, "PHONE" gives 1, while "EMAIL"
        // or any other value gives 3.
        TerminalBindManager instance = TerminalBindManager.getInstance();
        // Any contact type other than "PHONE" is treated as email; a null contactType throws here.
        if (instance.contactType.equals(PHONE_VALIDATE_WAY)) {
            bizType = MSG_TYPE_PHONE;
        } else {
            bizType = MSG_TYPE_EMAIL;
        }
        TerminalBindApi api;
        // A logged-in session reuses the constructor's domain API; otherwise a Retrofit is built
        // from 64 and the DEFAULT base URL, as the phone validation path does.
        if (LoginStateHelper.INSTANCE.isActiveState()) {
            api = mTerminalBindApi;
        } else {
            api = RetrofitFactory.getRetrofit(64, RetrofitFactory.BaseUrlType.DEFAULT).create(TerminalBindApi.class);
        }

        // The request carries the bizType chosen above and the fixed biz string "TERMINAL_BIND".
        return api.bindTerminal(bizType, pwd, unbindTerminals, validateCode, BIZ_TYPE_TERMINAL_BIND);
    }
}
