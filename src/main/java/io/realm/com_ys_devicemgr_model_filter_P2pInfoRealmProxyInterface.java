package io.realm;

/**
 * Accessors of com.ys.devicemgr.model.filter.P2pInfo through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_ys_devicemgr_model_filter_P2pInfoRealmProxyInterface {
    public int realmGet$port();
    public void realmSet$port(int value);
    public String realmGet$ip();
    public void realmSet$ip(String value);
}
