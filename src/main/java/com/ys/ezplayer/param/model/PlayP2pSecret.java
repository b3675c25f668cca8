/*
 * Realm model for the P2P V3 secret that PlayP2pConfigInfo links to, stored with it in the
 * system-level database. data is kept as text exactly as set. Nothing here parses it or checks
 * expireTime, saltIndex or version.
 */
package com.ys.ezplayer.param.model;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

/**
 * P2P V3的密钥：data为"[1, 2, ...]"形式的数值列表，expireTime为秒
 */
@RealmClass
public class PlayP2pSecret implements RealmModel {
    String data;
    long expireTime;
    int saltIndex;
    int version;

    public PlayP2pSecret() {
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getSaltIndex() {
        return saltIndex;
    }

    public void setSaltIndex(int saltIndex) {
        this.saltIndex = saltIndex;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
