/*
 * Realm-persisted record of the signed-in user: names, ids, contact details, session ids, login
 * mode, login account with its prefix, password and user code. Every getter and setter goes
 * through realmGet$ or realmSet$, so a Realm proxy can serve them from the database while an
 * unmanaged instance uses its own fields. The constructor gives the identity, session and login
 * fields empty-string defaults and login mode 1. getFullLoginAccount combines the login fields
 * into one account string and never returns null.
 */
package com.hikvision.hikconnect.sdk.pre.model.user;

import android.text.TextUtils;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_hikvision_hikconnect_sdk_pre_model_user_UserInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * 用户信息
 */
@RealmClass
public class UserInfo implements RealmModel, com_hikvision_hikconnect_sdk_pre_model_user_UserInfoRealmProxyInterface {

    private String username;
    private String userId;
    private String phone;
    private String email;
    private String rfSessionId;
    private String sessionid;
    /**
     * 1 is the default, and it is the only value for which getFullLoginAccount adds the logintc
     * prefix.
     */
    private int loginmode;
    private String loginaccount;
    /**
     * Prefix joined in front of loginaccount when loginmode is 1.
     */
    private String logintc;
    private String password;
    private String nikeName;
    private String userCode;

    public UserInfo() {
        // A Realm proxy is given its object context before the defaults below are written through
        // the setters.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // phone, email, password, nikeName and userCode get no default here and stay null on a new
        // instance.
        setUserId("");
        setUsername("");
        setRfSessionId("");
        setSessionid("");
        setLoginmode(1);
        setLoginaccount("");
        setLogintc("");
    }

    /**
     * 获取完整的登录账号，即登录账号和国际区号的组合
     */
    public String getFullLoginAccount() {
        // Mode 1 needs both parts; if either is null or empty the result is "", never a half
        // account. Example: logintc "44" with loginaccount "7000" gives "447000", while logintc ""
        // gives "".
        if (getLoginmode() == 1) {
            if (!TextUtils.isEmpty(getLoginaccount())
                    && !TextUtils.isEmpty(getLogintc())) {
                return getLogintc() + getLoginaccount();
            } else {
                return "";
            }
        } else {
            // Any other mode ignores logintc and returns the account alone, with null or empty
            // mapped to "".
            if (TextUtils.isEmpty(getLoginaccount())) {
                return "";
            } else {
                return getLoginaccount();
            }
        }
    }

    public void setUserCode(String userCode) {
        realmSet$userCode(userCode);
    }

    public String getUserCode() {
        return realmGet$userCode();
    }

    public void setUsername(String username) {
        realmSet$username(username);
    }

    public String getUsername() {
        return realmGet$username();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setPhone(String phone) {
        realmSet$phone(phone);
    }

    public String getPhone() {
        return realmGet$phone();
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public String getEmail() {
        return realmGet$email();
    }

    public void setRfSessionId(String rfSessionId) {
        realmSet$rfSessionId(rfSessionId);
    }

    public String getRfSessionId() {
        return realmGet$rfSessionId();
    }

    public void setSessionid(String sessionid) {
        realmSet$sessionid(sessionid);
    }

    public String getSessionid() {
        return realmGet$sessionid();
    }

    public void setLoginmode(int loginmode) {
        realmSet$loginmode(loginmode);
    }

    public int getLoginmode() {
        return realmGet$loginmode();
    }

    public void setLoginaccount(String loginaccount) {
        realmSet$loginaccount(loginaccount);
    }

    public String getLoginaccount() {
        return realmGet$loginaccount();
    }

    public void setLogintc(String logintc) {
        realmSet$logintc(logintc);
    }

    public String getLogintc() {
        return realmGet$logintc();
    }

    public void setPassword(String password) {
        realmSet$password(password);
    }

    public String getPassword() {
        return realmGet$password();
    }

    public void setNikeName(String nikeName) {
        realmSet$nikeName(nikeName);
    }

    public String getNikeName() {
        return realmGet$nikeName();
    }

    /**
     * These Realm accessors only read or write the Java fields; the generated proxy overrides them
     * for managed objects.
     */
    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$loginaccount() {
        return loginaccount;
    }

    @Override
    public int realmGet$loginmode() {
        return loginmode;
    }

    @Override
    public String realmGet$logintc() {
        return logintc;
    }

    @Override
    public String realmGet$nikeName() {
        return nikeName;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public String realmGet$rfSessionId() {
        return rfSessionId;
    }

    @Override
    public String realmGet$sessionid() {
        return sessionid;
    }

    @Override
    public String realmGet$userCode() {
        return userCode;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$loginaccount(String loginaccount) {
        this.loginaccount = loginaccount;
    }

    @Override
    public void realmSet$loginmode(int loginmode) {
        this.loginmode = loginmode;
    }

    @Override
    public void realmSet$logintc(String logintc) {
        this.logintc = logintc;
    }

    @Override
    public void realmSet$nikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public void realmSet$rfSessionId(String rfSessionId) {
        this.rfSessionId = rfSessionId;
    }

    @Override
    public void realmSet$sessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    @Override
    public void realmSet$userCode(String userCode) {
        this.userCode = userCode;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }

}
