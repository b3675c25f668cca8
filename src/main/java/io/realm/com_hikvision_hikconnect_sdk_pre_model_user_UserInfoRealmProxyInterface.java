/*
 * Declares the typed get/set pairs through which Realm's generated proxy reads and writes the user
 * info model's fields.
 */
package io.realm;

/**
 * Accessors of com.hikvision.hikconnect.sdk.pre.model.user.UserInfo through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_hikvision_hikconnect_sdk_pre_model_user_UserInfoRealmProxyInterface {
    public String realmGet$userCode();
    public void realmSet$userCode(String value);
    public String realmGet$username();
    public void realmSet$username(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    /**
     * rfSessionId and sessionid are distinct String fields. The accessor names keep each field's
     * exact case, so the getter is realmGet$sessionid, not realmGet$sessionId.
     */
    public String realmGet$rfSessionId();
    public void realmSet$rfSessionId(String value);
    public String realmGet$sessionid();
    public void realmSet$sessionid(String value);
    /**
     * loginmode is the only int in this interface. Every other accessor takes or returns a String,
     * which may be null.
     */
    public int realmGet$loginmode();
    public void realmSet$loginmode(int value);
    public String realmGet$loginaccount();
    public void realmSet$loginaccount(String value);
    public String realmGet$logintc();
    public void realmSet$logintc(String value);
    public String realmGet$password();
    public void realmSet$password(String value);
    public String realmGet$nikeName();
    public void realmSet$nikeName(String value);
}
