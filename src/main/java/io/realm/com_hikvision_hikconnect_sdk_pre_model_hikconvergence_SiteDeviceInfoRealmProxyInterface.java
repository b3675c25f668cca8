/*
 * Declares the typed get/set pairs through which Realm's generated proxy reads and writes the site
 * device model's fields. Each getter and its setter share one name and one type.
 */
package io.realm;

/**
 * Accessors of com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SiteDeviceInfo through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_hikvision_hikconnect_sdk_pre_model_hikconvergence_SiteDeviceInfoRealmProxyInterface {
    /**
     * expectPolicyId and the later policyId are two independent int fields. Setting one doesn't
     * change the other.
     */
    public int realmGet$expectPolicyId();
    public void realmSet$expectPolicyId(int value);
    public String realmGet$deviceSerial();
    public void realmSet$deviceSerial(String value);
    public String realmGet$deviceName();
    public void realmSet$deviceName(String value);
    /**
     * deviceType and deviceVersion are Strings, while status and defence are ints.
     */
    public String realmGet$deviceType();
    public void realmSet$deviceType(String value);
    public int realmGet$status();
    public void realmSet$status(int value);
    public int realmGet$defence();
    public void realmSet$defence(int value);
    public String realmGet$deviceVersion();
    public void realmSet$deviceVersion(String value);
    public int realmGet$policyId();
    public void realmSet$policyId(int value);
}
