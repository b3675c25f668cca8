package io.realm;

/**
 * Accessors of com.ys.devicemgr.model.filter.SwitchStatusInfo through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_ys_devicemgr_model_filter_SwitchStatusInfoRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$deviceSerial();
    public void realmSet$deviceSerial(String value);
    public int realmGet$channelNo();
    public void realmSet$channelNo(int value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public boolean realmGet$enable();
    public void realmSet$enable(boolean value);
}
