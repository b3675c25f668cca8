package io.realm;

import com.ys.devicemgr.model.filter.P2pInfo;

/**
 * Accessors of com.ys.devicemgr.model.filter.P2pInfoGroup through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_ys_devicemgr_model_filter_P2pInfoGroupRealmProxyInterface {
    public RealmList<P2pInfo> realmGet$p2pInfos();
    public void realmSet$p2pInfos(RealmList<P2pInfo> value);
    public String realmGet$deviceSerial();
    public void realmSet$deviceSerial(String value);
}
