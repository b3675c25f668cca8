package io.realm;

/**
 * Accessors of com.ys.devicemgr.model.filter.DeviceWifiInfo through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_ys_devicemgr_model_filter_DeviceWifiInfoRealmProxyInterface {
    public String realmGet$deviceSerial();
    public void realmSet$deviceSerial(String value);
    public String realmGet$ssid();
    public void realmSet$ssid(String value);
    public String realmGet$netType();
    public void realmSet$netType(String value);
    public int realmGet$signal();
    public void realmSet$signal(int value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$gateway();
    public void realmSet$gateway(String value);
    public String realmGet$mask();
    public void realmSet$mask(String value);
    public String realmGet$netName();
    public void realmSet$netName(String value);
}
