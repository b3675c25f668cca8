package io.realm;

/**
 * Accessors of com.hikvision.hikconnect.sdk.pre.model.device.CasDeviceInfo through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_hikvision_hikconnect_sdk_pre_model_device_CasDeviceInfoRealmProxyInterface {
    public String realmGet$deviceSerial();
    public void realmSet$deviceSerial(String value);
    public String realmGet$operationCode();
    public void realmSet$operationCode(String value);
    public String realmGet$key();
    public void realmSet$key(String value);
    public int realmGet$encryptType();
    public void realmSet$encryptType(int value);
}
