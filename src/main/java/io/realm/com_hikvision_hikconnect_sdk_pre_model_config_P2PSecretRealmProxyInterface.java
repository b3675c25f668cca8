package io.realm;

/**
 * Accessors of com.hikvision.hikconnect.sdk.pre.model.config.P2PSecret through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_hikvision_hikconnect_sdk_pre_model_config_P2PSecretRealmProxyInterface {
    public int realmGet$version();
    public void realmSet$version(int value);
    public int realmGet$saltIndex();
    public void realmSet$saltIndex(int value);
    public long realmGet$expireTime();
    public void realmSet$expireTime(long value);
    public String realmGet$data();
    public void realmSet$data(String value);
}
