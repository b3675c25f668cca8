package io.realm;

/**
 * Accessors of com.hikvision.hikconnect.sdk.pre.model.config.AreaDomain through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_hikvision_hikconnect_sdk_pre_model_config_AreaDomainRealmProxyInterface {
    public String realmGet$areaName();
    public void realmSet$areaName(String value);
    public int realmGet$areaId();
    public void realmSet$areaId(int value);
    public String realmGet$apiDomain();
    public void realmSet$apiDomain(String value);
    public String realmGet$webDomain();
    public void realmSet$webDomain(String value);
}
