package io.realm;

/**
 * Accessors of com.hikvision.hikconnect.sdk.pre.model.other.AppMarketEvaluateInfo through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_hikvision_hikconnect_sdk_pre_model_other_AppMarketEvaluateInfoRealmProxyInterface {
    public String realmGet$version();
    public void realmSet$version(String value);
    public boolean realmGet$pageViewed();
    public void realmSet$pageViewed(boolean value);
    public long realmGet$evaluateTime();
    public void realmSet$evaluateTime(long value);
    public boolean realmGet$prompted();
    public void realmSet$prompted(boolean value);
}
