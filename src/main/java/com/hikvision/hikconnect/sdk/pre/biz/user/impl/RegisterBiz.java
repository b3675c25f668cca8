/*
 * Registration steps on UserApi: requesting a verification code, validating a phone code, and
 * registering through a standard endpoint or a V3 endpoint. Both register calls send an MD5 digest
 * of the password plus the hardware code and name from LocalInfo. On each successful response,
 * doOnNext calls saveUserData, which writes the login account, login mode and password into
 * AccountManager's user info before the response reaches the subscriber.
 */
package com.hikvision.hikconnect.sdk.pre.biz.user.impl;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.biz.user.IRegisterBiz;
import com.hikvision.hikconnect.sdk.pre.http.api.UserApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.GetVercodeResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.RegisterResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.RegisterRespV3;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.MD5Util;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class RegisterBiz implements IRegisterBiz {
    @Override
    public Observable<GetVercodeResp> getVerCodeForRegister(String account, String areaCode, String verify) {
        return RetrofitFactory.getDomainRetrofit()
                .create(UserApi.class)
                .getVerCodeForRegister(account, areaCode, verify);
    }

    @Override
    public Observable<BaseResp> validatePhoneCode(String clientId, String code) {
        return RetrofitFactory.getDomainRetrofit()
                .create(UserApi.class)
                .validatePhoneCode(clientId, code);
    }

    @Override
    public Observable<RegisterResp> registerUser(String nickname, String password, int validateType, String clientId, String areaCode, String account, String email, int invitationCodeLen, String invitationCode, String bluIdentification, String key, String ticket, String threedinfo, int registerType) {
        // With registerType 1 the phone number is the area code followed by the account, e.g. "86"
        // and "1380000" give "861380000"; any other type sends null.
        String userPhoneNumber = registerType == 1 ? (areaCode + account) : null;
        // The same concatenation, or clientId when the type is not 1, becomes the locally saved
        // login account.
        return RetrofitFactory.getDomainRetrofit()
                .create(UserApi.class)
                .registerUser(nickname, MD5Util.getMD5String(password), validateType, clientId,
                        userPhoneNumber, email, invitationCodeLen, LocalInfo.getInstance().getHardwareCode(), LocalInfo.getInstance().getHardwareName(),
                        invitationCode, bluIdentification, key, ticket, threedinfo, registerType)
                .doOnNext((Consumer<RegisterResp>) registerResp ->
                        saveUserData(registerType == 1 ? areaCode + account : clientId, password, areaCode, registerType));
    }

    @Override
    public Observable<RegisterRespV3> registerUserV3(String password, String account, String areaCode,
                                                     String phoneNumber, String email,
                                                     String validateCode, String key, String ticket, String threedinfo, int registerType) {
        // V3 builds the phone number from areaCode and phoneNumber and sends account as its own
        // field; for types other than 1 the saved login account is that account value.
        final String mobileAccount = registerType == 1 ? (areaCode + phoneNumber) : null;
        // Uses the alternate domain Retrofit and also sends the account currently saved in
        // AccountManager.
        return RetrofitFactory.getDomainRetrofitAlt()
                .create(UserApi.class)
                .registerUserV3(MD5Util.getMD5String(password), mobileAccount, account,
                        email, LocalInfo.getInstance().getHardwareCode(),
                        LocalInfo.getInstance().getHardwareName(),
                        threedinfo, registerType, validateCode, key, ticket, AccountManager.INSTANCE.getSavedAccount())
                .doOnNext((Consumer<RegisterRespV3>) registerResp ->
                        saveUserData(registerType == 1 ? areaCode + phoneNumber : account, password, areaCode, registerType));
    }

    /**
     * 更新本地缓存用户数据
     */
    private void saveUserData(String account, String password, String transparent, int registerType) {
        // Updates the existing user info if there is one, otherwise a new one, so fields not set
        // here are kept.
        UserInfo userInfo = AccountManager.INSTANCE.getOrCreateUserInfo();
        // 手机号注册且账号带区号时登录方式为1，否则为2
        if (registerType == 1 && !TextUtils.isEmpty(transparent) && !account.startsWith(transparent)) {
            userInfo.setLoginmode(1);
            userInfo.setLogintc(transparent);
        } else {
            userInfo.setLoginmode(2);
            userInfo.setLogintc("");
        }
        userInfo.setLoginaccount(account);
        // Stores the password exactly as passed in, not the MD5 digest that was sent to the
        // server.
        userInfo.setPassword(password);
        // Persists only after all four fields are set.
        AccountManager.INSTANCE.saveUserInfo(userInfo);
    }

}
