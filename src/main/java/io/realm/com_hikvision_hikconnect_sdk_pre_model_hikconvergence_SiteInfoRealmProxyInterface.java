package io.realm;

/**
 * Accessors of com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SiteInfo through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_hikvision_hikconnect_sdk_pre_model_hikconvergence_SiteInfoRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$reGName();
    public void realmSet$reGName(String value);
    public String realmGet$reGDes();
    public void realmSet$reGDes(String value);
    public String realmGet$reGOwner();
    public void realmSet$reGOwner(String value);
    public String realmGet$reGCreater();
    public void realmSet$reGCreater(String value);
    public String realmGet$source();
    public void realmSet$source(String value);
    public String realmGet$deviceName();
    public void realmSet$deviceName(String value);
}
