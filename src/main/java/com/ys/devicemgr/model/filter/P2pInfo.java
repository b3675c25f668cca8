/*
 * Realm-stored, parcelable record of an IP address and port, accessed through realmGet$/realmSet$
 * methods that a Realm proxy subclass overrides when the object is managed. getIp is the only
 * accessor that does more than pass through: it hands the stored address to
 * DeviceManager.initParam.resolveDomain.
 */
package com.ys.devicemgr.model.filter;

import com.ys.devicemgr.DeviceManager;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_ys_devicemgr_model_filter_P2pInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@RealmClass
@Parcel
public class P2pInfo implements RealmModel, com_ys_devicemgr_model_filter_P2pInfoRealmProxyInterface {
    String ip;
    int port;

    /**
     * A named subclass, so annotations on P2pInfo lists can refer to this converter, as
     * P2pInfoGroup does.
     */
    public static class RealmListParcelConverter extends com.ys.devicemgr.model.RealmListParcelConverter<P2pInfo> {
    }

    public P2pInfo() {
        // Realm proxies set up their object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getIp() {
        // Returns the resolved form, not the raw stored value. setIp stores its argument
        // unresolved, so a get after a set may return something different.
        return DeviceManager.initParam.resolveDomain(realmGet$ip());
    }

    public void setIp(String ip) {
        realmSet$ip(ip);
    }

    public int getPort() {
        return realmGet$port();
    }

    public void setPort(int port) {
        realmSet$port(port);
    }

    @Override
    public String realmGet$ip() {
        return ip;
    }

    @Override
    public int realmGet$port() {
        return port;
    }

    @Override
    public void realmSet$ip(String ip) {
        this.ip = ip;
    }

    @Override
    public void realmSet$port(int port) {
        this.port = port;
    }
}
