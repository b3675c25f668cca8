/*
 * Holds one versioned secret value with a salt index and an expiry time, usable both as a Realm
 * object and as a Parceler parcel type. It has no primary key; P2PConfigInfo.secret links to it.
 * Access goes through realmGet$ and realmSet$, which P2PSecret$$Parcelable also calls when writing
 * and reading a parcel.
 */
package com.hikvision.hikconnect.sdk.pre.model.config;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_hikvision_hikconnect_sdk_pre_model_config_P2PSecretRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@Parcel
@RealmClass
public class P2PSecret implements RealmModel,
        com_hikvision_hikconnect_sdk_pre_model_config_P2PSecretRealmProxyInterface {
    int version;
    int saltIndex;
    long expireTime;
    String data;

    /**
     * The public no-arg constructor is needed by Realm and by P2PSecret$$Parcelable.read, which
     * creates an instance with it and then fills every field.
     */
    public P2PSecret() {
        // Managed Realm proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getVersion() {
        return realmGet$version();
    }

    public void setVersion(int version) {
        realmSet$version(version);
    }

    public int getSaltIndex() {
        return realmGet$saltIndex();
    }

    public void setSaltIndex(int saltIndex) {
        realmSet$saltIndex(saltIndex);
    }

    public long getExpireTime() {
        return realmGet$expireTime();
    }

    public void setExpireTime(long expireTime) {
        realmSet$expireTime(expireTime);
    }

    public String getData() {
        return realmGet$data();
    }

    public void setData(String data) {
        realmSet$data(data);
    }

    @Override
    public String realmGet$data() {
        return data;
    }

    @Override
    public long realmGet$expireTime() {
        return expireTime;
    }

    @Override
    public int realmGet$saltIndex() {
        return saltIndex;
    }

    @Override
    public int realmGet$version() {
        return version;
    }

    @Override
    public void realmSet$data(String data) {
        this.data = data;
    }

    @Override
    public void realmSet$expireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public void realmSet$saltIndex(int saltIndex) {
        this.saltIndex = saltIndex;
    }

    @Override
    public void realmSet$version(int version) {
        this.version = version;
    }
}
