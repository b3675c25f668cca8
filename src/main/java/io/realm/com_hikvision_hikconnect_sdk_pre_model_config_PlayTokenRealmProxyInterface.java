package io.realm;

/**
 * Accessors of com.hikvision.hikconnect.sdk.pre.model.config.PlayToken through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_hikvision_hikconnect_sdk_pre_model_config_PlayTokenRealmProxyInterface {
    public String realmGet$token();
    public void realmSet$token(String value);
    public long realmGet$time();
    public void realmSet$time(long value);
}
