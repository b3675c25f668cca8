package io.realm;

/**
 * Accessors of com.hikvision.hikconnect.sdk.pre.model.config.IpAddressInfo through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_hikvision_hikconnect_sdk_pre_model_config_IpAddressInfoRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$network();
    public void realmSet$network(String value);
    public String realmGet$domain();
    public void realmSet$domain(String value);
    public String realmGet$ip();
    public void realmSet$ip(String value);
    public long realmGet$updateTime();
    public void realmSet$updateTime(long value);
}
