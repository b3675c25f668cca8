package io.realm;

/**
 * Accessors of com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DeviceSiteInfo through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_hikvision_hikconnect_sdk_pre_model_hikconvergence_DeviceSiteInfoRealmProxyInterface {
    public String realmGet$deviceSerial();
    public void realmSet$deviceSerial(String value);
    public String realmGet$siteId();
    public void realmSet$siteId(String value);
    public int realmGet$convergedCloud();
    public void realmSet$convergedCloud(int value);
    public int realmGet$trustStatus();
    public void realmSet$trustStatus(int value);
    public int realmGet$groupPushStatus();
    public void realmSet$groupPushStatus(int value);
}
