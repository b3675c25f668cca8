package io.realm;

/**
 * Accessors of com.hikvision.hikconnect.sdk.pre.model.config.GrayConfig through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_hikvision_hikconnect_sdk_pre_model_config_GrayConfigRealmProxyInterface {
    public int realmGet$grayType();
    public void realmSet$grayType(int value);
    public String realmGet$switchStatus();
    public void realmSet$switchStatus(String value);
    public String realmGet$desc();
    public void realmSet$desc(String value);
}
