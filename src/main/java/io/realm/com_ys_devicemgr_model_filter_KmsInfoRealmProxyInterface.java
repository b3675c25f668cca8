package io.realm;

/**
 * Accessors of com.ys.devicemgr.model.filter.KmsInfo through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_ys_devicemgr_model_filter_KmsInfoRealmProxyInterface {
    public String realmGet$deviceSerial();
    public void realmSet$deviceSerial(String value);
    public String realmGet$secretKey();
    public void realmSet$secretKey(String value);
    public int realmGet$version();
    public void realmSet$version(int value);
}
