package io.realm;

import com.hikvision.hikconnect.sdk.pre.model.config.P2PSecret;

/**
 * Accessors of com.hikvision.hikconnect.sdk.pre.model.config.P2PConfigInfo through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_hikvision_hikconnect_sdk_pre_model_config_P2PConfigInfoRealmProxyInterface {
    public String realmGet$area();
    public void realmSet$area(String value);
    public long realmGet$expireTime();
    public void realmSet$expireTime(long value);
    public String realmGet$ticket();
    public void realmSet$ticket(String value);
    public P2PSecret realmGet$secret();
    public void realmSet$secret(P2PSecret value);
}
