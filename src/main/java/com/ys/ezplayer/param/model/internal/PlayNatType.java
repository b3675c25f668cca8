/*
 * Realm-persisted record that stores one integer NAT type per network ID; Realm uses the
 * no-argument constructor and plain accessors to create and fill instances.
 */
package com.ys.ezplayer.param.model.internal;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * 播放nat类型结构体
 */
@RealmClass
public class PlayNatType implements RealmModel {
    /**
     * Primary key, so each networkId names at most one stored row.
     */
    @PrimaryKey
    String networkId;
    int natType;

    public PlayNatType() {
    }

    public String getNetworkId() {
        return networkId;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public int getNatType() {
        return natType;
    }

    public void setNatType(int natType) {
        this.natType = natType;
    }
}
