package io.realm;

/**
 * Accessors of com.hikvision.hikconnect.sdk.pre.model.device.LocalDeviceMapInfo through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_hikvision_hikconnect_sdk_pre_model_device_LocalDeviceMapInfoRealmProxyInterface {
    public String realmGet$deviceSerial();
    public void realmSet$deviceSerial(String value);
    public long realmGet$localDeviceId();
    public void realmSet$localDeviceId(long value);
}
