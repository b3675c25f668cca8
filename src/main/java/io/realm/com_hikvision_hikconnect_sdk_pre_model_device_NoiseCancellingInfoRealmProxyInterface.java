package io.realm;

/**
 * Accessors of com.hikvision.hikconnect.sdk.pre.model.device.NoiseCancellingInfo through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_hikvision_hikconnect_sdk_pre_model_device_NoiseCancellingInfoRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$deviceSerial();
    public void realmSet$deviceSerial(String value);
    public int realmGet$channelNo();
    public void realmSet$channelNo(int value);
    public int realmGet$level();
    public void realmSet$level(int value);
}
